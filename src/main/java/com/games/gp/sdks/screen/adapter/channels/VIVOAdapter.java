/*
 * Reports a notch by asking a system feature class, found by reflection, whether feature 32 is
 * supported; any lookup or call failure gives false. The notch height is taken to be the status
 * bar height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class VIVOAdapter extends BaseAdapter {

    @Override
    public boolean hasNotch(Activity act) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", new Class[]{Integer.TYPE});
            ret = (Boolean) get.invoke(FtFeature, new Object[]{32});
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
