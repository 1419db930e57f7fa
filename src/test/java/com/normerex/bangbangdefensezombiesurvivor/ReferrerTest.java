/*
 * Sends the install-referrer broadcast to the app's own package before the first launch. It then
 * checks that the first quickReg body carries utm_source and utm_medium taken from the referrer
 * string; the trailing part with no equals sign does not stop both pairs being read.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReferrerTest extends AppTest {
    /** The store's referrer broadcast comes after install, before the first start; registration then carries it. */
    @Test
    public void referrerBeforeFirstStartIsSentWithRegistration() throws Exception {
        final GameServer server = AppHost.startServer();
        AppHost.storeHost();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google-play&utm_medium=organic&bad"));
        // Idling the main looper delivers the broadcast before launch, so the referrer is already
        // stored when registration runs.
        shadowOf(Looper.getMainLooper()).idle();

        AppHost.launch();
        AppHost.waitFor(() -> !server.received("user/quickReg").isEmpty(), 20000);
        assertEquals("google-play", server.received("user/quickReg").get(0).getString("utm_source"));
        assertEquals("organic", server.received("user/quickReg").get(0).getString("utm_medium"));
    }
}
