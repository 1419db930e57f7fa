/*
 * Singleton whose init installs GMGUncaughtExceptionHandler as the default handler for uncaught
 * exceptions on all threads.
 */
package com.games.gp.sdks;

public class CrashHandler {
    private static CrashHandler _instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return _instance;
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(new GMGUncaughtExceptionHandler());
    }
}
