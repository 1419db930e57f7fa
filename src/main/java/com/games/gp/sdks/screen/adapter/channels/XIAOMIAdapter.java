/*
 * Reports a notch when the system property read through the hidden SystemProperties class by
 * reflection equals 1, with 0 as its default; any failure gives false. The notch height is taken
 * to be the status bar height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class XIAOMIAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity act) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            ret = (Integer) getInt.invoke(SystemProperties, new Object[]{"ro.miui.notch", 0}) == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int getNotchHeight(Activity act) {
        return getStatusHeight(act);
    }
}
