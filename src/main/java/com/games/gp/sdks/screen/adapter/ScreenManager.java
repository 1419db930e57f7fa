/*
 * Detects a display notch and adapts the window or a view to it. On API 28 and later, fitNotch
 * installs an insets listener that switches the window to fullscreen with cutout mode NEVER
 * whenever a cutout is reported. Older devices rely on a manufacturer adapter picked from
 * Build.MANUFACTURER. hasNotchInScreen is the shared test used by both paths. fitNotch returns the
 * view it was given unchanged, so callers can chain it.
 */
package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.games.gp.sdks.screen.adapter.channels.BaseAdapter;
import com.games.gp.sdks.screen.adapter.channels.HUAWEIAdapter;
import com.games.gp.sdks.screen.adapter.channels.OPPOAdapter;
import com.games.gp.sdks.screen.adapter.channels.VIVOAdapter;
import com.games.gp.sdks.screen.adapter.channels.XIAOMIAdapter;

public class ScreenManager {

    /**
     * 为view适配刘海屏
     * @param act 主线程activity
     * @param v 需要为刘海适配的view
     * @return 参数中的view
     */
    public static View fitNotch(Activity act,View v)
    {
        // Below API 28 nothing is applied here, and the view passes through untouched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            fitNotchAndroidP(act);
        return v;
    }

    public static boolean hasNotchInScreen(Activity act)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Root insets are null until the decor view is attached, so a call made before layout
            // reports no notch on API 28 and later.
            WindowInsets windowInsets = act.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
            if(displayCutout!=null) {
                return true;
            }
        }else
        {
            // Before API 28 the answer comes from the manufacturer adapter; an unlisted
            // manufacturer gives a null adapter and therefore false.
            BaseAdapter plat = getPlat();
            if(plat != null){
                return plat.hasNotch(act);
            }
        }
        return false;
    }

    private static void fitNotchAndroidP(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Checked on every insets dispatch, so the window is reconfigured each time a
                // cutout is present.
                if (hasNotchInScreen(activity)) {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // NEVER keeps content out of the cutout area, which goes with the fullscreen
                    // flags set just above.
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    activity.getWindow().setAttributes(attributes);
                }
                // The listener replaces the view's default insets handling, so it is called here
                // explicitly to keep normal processing.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Wraps v in a full-size RelativeLayout and offsets it by the adapter's notch height on the
     * long edge. For example, a 2400x1080 screen with an 80 px notch gets a left margin of 80,
     * while portrait gets a top margin. With no notch or no adapter, v is returned unwrapped.
     */
    private static View fitNotchLowerDevice(Activity act,View v)
    {
        if(!hasNotchInScreen(act)) {
            return v;
        }
        BaseAdapter p = getPlat();
        if(p == null) {
            return  v;
        }

        Log.i("Unity","检测到有刘海屏， 高度为：" + p.getNotchHeight(act));
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        Log.i("Unity", dm.widthPixels + ", " + dm.heightPixels);

        RelativeLayout fatherView = new RelativeLayout(act);
        fatherView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams subViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int notchHeight = p.getNotchHeight(act);

        if(dm.widthPixels > dm.heightPixels) {
            subViewLayoutParams.leftMargin = notchHeight;
        }else {
            subViewLayoutParams.topMargin = notchHeight;
        }
        v.setLayoutParams(subViewLayoutParams);
        fatherView.addView(v);
        return fatherView;
    }




    /**
     * Matches Build.MANUFACTURER ignoring case and creates a new adapter on every call; a null,
     * empty or unlisted manufacturer yields null.
     */
    private static BaseAdapter getPlat()
    {
        String manufacturer= Build.MANUFACTURER;
        if(manufacturer != null && !manufacturer.equals(""))
        {
            BaseAdapter result = null;
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                result = new HUAWEIAdapter();
            }
            else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                result = new XIAOMIAdapter();
            }
            else if (manufacturer.equalsIgnoreCase("oppo")) {
                result = new OPPOAdapter();
            }
            else if (manufacturer.equalsIgnoreCase("vivo")) {
                result = new VIVOAdapter();
            }
            return result;
        }
        return null;
    }
}
