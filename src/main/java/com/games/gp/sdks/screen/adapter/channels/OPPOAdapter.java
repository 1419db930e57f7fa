/*
 * Notch support for one device maker: a vendor system feature says whether a notch exists, any
 * error counts as none, and the notch height is whatever getStatusHeight returns.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

public class OPPOAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity act) {
        boolean ret = false;
        try {
            // OPPO declares a notch through this system feature.
            ret = act.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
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
