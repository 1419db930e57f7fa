/*
 * Wraps the callback in a Runnable handed to GlobalHelper.waitForMillIs with the given delay, and
 * returns it; the run passes null, and a null callback does nothing.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;

public class GHandler {
    public static Runnable WaitForMillSeconds(long mSeconds, final Action callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(null);
            }
        };

        GlobalHelper.waitForMillIs(runnable, mSeconds);

        return runnable;
    }
}
