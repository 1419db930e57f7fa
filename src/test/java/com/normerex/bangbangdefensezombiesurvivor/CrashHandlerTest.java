package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.GMGUncaughtExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.storeHost();
    }

    @After
    public void tearDown() {
        AppHost.restoreCrashHandler();
    }

    @Test
    public void aCrashIsRecordedBeforeTheExit() throws Exception {
        AppHost.launch();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GMGUncaughtExceptionHandler);
        ExitGuard guard = ExitGuard.install();
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom in the game");
            });
            crashing.start();
            crashing.join();
            AppHost.waitFor(() -> FirebaseEvents.find("Crash") != null, 20000);
            assertEquals(1, guard.exits.get());
        } finally {
            guard.remove();
        }
        assertTrue(FirebaseEvents.find("Crash").getString("action").contains("boom in the game"));
    }
}
