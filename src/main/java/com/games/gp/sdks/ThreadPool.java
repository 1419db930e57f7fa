package com.games.gp.sdks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    // Unbounded: tasks may block on latches while others still need a thread.
    private static final ExecutorService mPool = Executors.newCachedThreadPool();

    /**
     * One pool is shared by every caller; idle threads are reused.
     */
    public static ExecutorService getThreadPool() {
        return mPool;
    }
}
