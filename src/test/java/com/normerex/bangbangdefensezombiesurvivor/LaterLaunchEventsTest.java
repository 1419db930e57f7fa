/*
 * Sets up a second launch by writing a launch count of 1 and a first-entry time two days back into
 * shared preferences before launch. It checks that the ads module reports that first entry, and
 * that ReLogin and level_end reach Firebase Analytics while FirstLogin and level_start do not.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Looper;

import com.games.gp.sdks.ad.core.LAdsAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaterLaunchEventsTest extends StoredHostTest {
    @Test
    public void laterLaunchKeepsFirstEntryAndSendsNoFirstLoginNorNewUserEvents() throws Exception {
        // One earlier launch, as the shell counted it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file", 0).edit()
                .putInt("__sdk_game_times__key__", 1).commit();
        // The ads module stored the player's first entry two days ago.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Two days is 2 * 24 * 3600 * 1000 = 172800000 ms before now.
        String firstEntry = format.format(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        RuntimeEnvironment.getApplication().getSharedPreferences(BuildConfig.APPLICATION_ID, 0).edit()
                .putString("firstEnterGameTime", firstEntry).commit();
        AppHost.launch();
        // Compared as formatted text because the stored value keeps only whole seconds.
        assertEquals(firstEntry, format.format(LAdsAPI.getFirstInitTime()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        js.sendStreamEvent("level_start", "3", 1);
        js.sendStreamEvent("level_end", "3", 0);
        // Events go out in order, so each absent one would have come before these.
        AppHost.waitFor(() -> FirebaseEvents.find("ReLogin") != null && FirebaseEvents.find("level_end") != null, 20000);
        assertNull(FirebaseEvents.find("FirstLogin"));
        // level_start was sent before level_end but must not be logged on this later launch.
        assertNull(FirebaseEvents.find("level_start"));
    }
}
