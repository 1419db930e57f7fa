/*
 * Feeds console values to remote config, launches the app and checks their effects. sys_events and
 * loadTypeV2 are mirrored into shared preferences, the get value is returned to a param fetch, a
 * heartbeat comes after two minutes of foreground time, and a forced-update dialog's button opens
 * the store page and exits. The test moves the looper clock by hand to count foreground time. An
 * ExitGuard turns the exit into a SecurityException so the test keeps running.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.account.PlaneBiz;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RemoteConfigTest extends StoredHostTest {
    @Test
    public void remoteConfigIsMirroredStartsTheHeartAndForcesTheUpdate() throws Exception {
        Map<String, String> console = new HashMap<String, String>();
        console.put("sys_events", "0");
        console.put("loadTypeV2", "3");
        console.put("heartRate", "2");
        console.put("checkUpdate", "2_999999");
        console.put("get", "{\"param\":{\"x\":1}}");
        FirebaseRemoteConfig.getInstance().setConsoleValues(console);
        MainActivity act = AppHost.launch();
        AppHost.waitFor(() -> AppHost.alert("Update") != null, 20000);
        // sys_events 0 is stored under sys_events_send; the defaults of 1 and -1 make a missing
        // key fail.
        assertEquals(0, DataCenter.GetIntFromSp("sys_events_send", 1));
        assertEquals(3, DataCenter.GetIntFromSp("loadTypeV2", -1));

        // GPHttp no longer waits: a param fetch gets the console's value.
        final FutureTask<String> packs = new FutureTask<String>(() -> PlaneBiz.getInstance().getPacksList());
        // The fetch runs on another thread so the test thread can keep polling while it blocks.
        new Thread(packs).start();
        AppHost.waitFor(packs::isDone, 20000);
        assertEquals(console.get("get"), packs.get());

        // The heart beats after two minutes of foreground play; paused time does not count.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Trace: 1 minute in the foreground, then 2 minutes paused that do not count, then 59
        // seconds resumed makes 1:59, so no beat yet; the next second reaches 2:00.
        main.idleFor(Duration.ofMinutes(1));
        instrumentation.callActivityOnPause(act);
        main.idleFor(Duration.ofMinutes(2));
        instrumentation.callActivityOnResume(act);
        main.idleFor(Duration.ofSeconds(59));
        assertTrue(AppHost.server.received("log/heartbeat").isEmpty());
        main.idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> !AppHost.server.received("log/heartbeat").isEmpty(), 20000);
        JSONObject beat = AppHost.server.received("log/heartbeat").get(0);
        assertEquals(2, beat.getInt("ct"));
        assertEquals(2, beat.getInt("dt"));

        // The forced update's button opens the store page, then exits.
        AlertDialog dialog = AppHost.alert("Update");
        assertTrue(dialog.isShowing());
        ExitGuard guard = ExitGuard.install();
        try {
            // The guard makes the click end in a SecurityException, so reaching fail means no exit
            // was attempted; exactly one exit must be counted.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            main.idle();
            fail("the forced update did not exit");
        } catch (SecurityException expected) {
            assertEquals(1, guard.exits.get());
        } finally {
            // The guard is removed in finally so a failed assertion does not leave exits blocked
            // for later tests.
            guard.remove();
        }
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
