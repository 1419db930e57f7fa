package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaterLaunchEventsTest extends StoredHostTest {
    @Test
    public void laterLaunchSendsNoFirstLoginNorNewUserEvents() throws Exception {
        // One earlier launch, as the shell counted it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file", 0).edit()
                .putInt("__sdk_game_times__key__", 1).commit();
        AppHost.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        js.sendStreamEvent("level_start", "3", 1);
        js.sendStreamEvent("level_end", "3", 0);
        // Events go out in order, so each absent one would have come before these.
        AppHost.waitFor(() -> FirebaseEvents.find("ReLogin") != null && FirebaseEvents.find("level_end") != null, 20000);
        assertNull(FirebaseEvents.find("FirstLogin"));
        assertNull(FirebaseEvents.find("level_start"));
    }
}
