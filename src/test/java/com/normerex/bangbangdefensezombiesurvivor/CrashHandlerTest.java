/*
 * Checks that the launch installs the SDK's crash handler, and that an uncaught exception on
 * another thread records a Crash event carrying its message. ExitGuard turns the process exit into
 * an exception and counts it, so exactly one exit attempt is expected. Removing the guard in
 * finally keeps it from affecting later tests.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.GMGUncaughtExceptionHandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashHandlerTest extends StoredHostTest {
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
