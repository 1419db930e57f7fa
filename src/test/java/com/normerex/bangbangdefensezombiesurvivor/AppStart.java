package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.GlobalHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app under Robolectric as a device would, from the launcher to
 * MainActivity, against the game-server stand-in; the app's log goes to the console. Not part of
 * the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @After
    public void tearDown() {
        AppHost.restoreCrashHandler();
        AppHost.server.stop();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppHost.startServer();
        AppHost.storeHost();
        System.out.println("== game server stand-in at " + AppHost.server.httpsRoot());
        MainActivity act = AppHost.launch();
        System.out.println("== " + act.getClass().getName() + " started, page "
                + shadowOf(MainActivity.webView).getLastLoadedUrl());
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.server.received("game/getAllParam").isEmpty();
            }
        });
        System.out.println("== logged in as user " + GlobalHelper.getUserImpl().getUserId()
                + " (" + GlobalHelper.getUserImpl().getNickName() + ")");
    }
}
