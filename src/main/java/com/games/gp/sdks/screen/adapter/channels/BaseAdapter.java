/*
 * Common base for manufacturer notch adapters: subclasses supply hasNotch and getNotchHeight and
 * can reuse getStatusHeight and printLog.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public abstract class BaseAdapter {

    public abstract boolean hasNotch(Activity act);
    public abstract int getNotchHeight(Activity act);

    /**
     * Reads the system status_bar_height dimension. If it is missing or the lookup fails, it uses
     * 20 times the density rounded up; density 2.75, for example, gives 55. It returns -1 only if
     * both attempts fail.
     */
    protected int getStatusHeight(Activity act) {
        int statusHeight = -1;
        try {
            Resources resources = act.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (statusHeight < 0) {
            try {
                DisplayMetrics metrics = act.getResources().getDisplayMetrics();
                statusHeight = (int) Math.ceil(metrics.density * 20.0F);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    protected void printLog(String msg)
    {
        Log.i("Unity",msg);
    }
}
