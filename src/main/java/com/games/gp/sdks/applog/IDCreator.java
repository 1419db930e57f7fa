/*
 * Issues rising log ids and saves each new one, so the sequence resumes after a restart; a saved
 * 41 gives 42 next.
 */
package com.games.gp.sdks.applog;

import java.util.concurrent.atomic.AtomicLong;

class IDCreator {
    private static AtomicLong mLastId = new AtomicLong(1);

    static void initCreator() {
        mLastId.set(getId());
    }

    static long get(){
        long current = mLastId.addAndGet(1);
        saveId(current);
        return current;
    }

    private static void saveId(long id) {
        Saver.saveLong("___log_id___", id);
    }

    private static long getId() {
        return Saver.getLong("___log_id___");
    }

}
