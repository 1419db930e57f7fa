package com.games.gp.sdks;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Base of the SDK's code-built dialogs: screen size, a scale for the asset images and size helpers
 * against a 1000px design width.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected SDKDrawableUtil util;
    protected int width;
    protected int height;
    protected float scale;

    /**
     * The screen size is read once here, so later values reflect the orientation at construction.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.util = SDKDrawableUtil.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Scale comes from the short side, with the same thresholds as getWidth().
        if (width < height) {
            if (width >= 1000) {
                scale = 1f;
            } else if (width >= 720) {
                scale = 0.6f;
            } else {
                scale = 0.5f;
            }
        } else {
            // At the same short side, landscape gets smaller scales than portrait: 0.8, 0.5 or
            // 0.3.
            if (height >= 1000) {
                scale = 0.8f;
            } else if (height >= 720) {
                scale = 0.5f;
            } else {
                scale = 0.3f;
            }
        }
    }

    /**
     * Scales a size by the short side of the screen: full at 1000px or more, 6/10 from 720, 5/10
     * below.
     */
    protected int getWidth(int size) {
        int side = width < height ? width : height;
        if (side >= 1000) {
            return size;
        } else if (side >= 720) {
            // Integer math truncates: for a 720px side, 35 * 6 / 10 = 21.
            return size * 6 / 10;
        } else {
            return size * 5 / 10;
        }
    }

    /**
     * Scales a size by the screen width: full at 1000px or more, 6/10 from 720, 4/10 below.
     */
    protected int adapterWidth(int size) {
        // This uses the raw width, so landscape often gets more. On a 1280x720 landscape screen,
        // adapterWidth(40) = 40 but getWidth(40) = 24.
        if (width >= 1000) {
            return size;
        } else if (width >= 720) {
            return size * 6 / 10;
        } else {
            return size * 4 / 10;
        }
    }
}
