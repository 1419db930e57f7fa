/*
 * Answers the notch questions by calling a vendor notch utility class through reflection, so the
 * code still loads on devices without that class. A failure gives false from hasNotch or 0 from
 * getNotchHeight.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

public class HUAWEIAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity act) {
        boolean hasNotch = false;
        try {
            ClassLoader cl = act.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (Boolean) get.invoke(HwNotchSizeUtil);
            // A hardware notch counts only when the app's manifest meta-data sets
            // android.notch_support to true; otherwise it is reported as absent.
            if(hasNotch)
            {
                PackageManager pm = act.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                hasNotch = metaData.getBoolean("android.notch_support", false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            printLog("hasNotchAtHuawei Exception: " + e.getMessage());
            hasNotch = false;
        }
        return hasNotch;
    }

    @Override
    public int getNotchHeight(Activity act) {
        int notchHeight = 0;
        try {
            ClassLoader cl = act.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            // The second element of the returned array is used as the height; {1080, 80} gives 80.
            notchHeight = ret[1];
        } catch (Exception e) {
            e.printStackTrace();
            printLog("getNotchSizeAtHuawei Exception: " + e.getMessage());
        }
        return notchHeight;
    }
}
