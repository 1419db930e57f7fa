/*
 * Keeps all banner views in one static map and one two-level overlay: a transparent full-width
 * RelativeLayout added to the activity content, holding a wrap-size RelativeLayout that the banner
 * views go into. Per-unit views and loaded flags live in the same map under prefixed keys, which
 * channel controllers write and BaseBid.configBanner reads. Hide and resume update the
 * isBannerShown flag at once but post the actual visibility change to a main-looper handler, which
 * also records the visible banner's height. The containers are built on first use against the
 * activity AdSDKApi.GetContext returns at that time, and are reused afterward.
 */
package com.games.gp.sdks.newad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.HashMap;

public class BannerManager {

    /**
     * Map keys for the two container levels; unit keys start with '_banner_', so they cannot
     * collide with these.
     */
    private static final String BANNER_CONTAINER_LARGE  = "banner_container_large";
    // customView 根布局
    private static final String CUSTOM_VIEW_CONTAINER   = "custom_view_container";

    // 当前banner广告显示的状态
    public static boolean isBannerShown = false;

    /**
     * Pixel height of the last measured banner, set by the pre-draw listener and on resume; it
     * stays 0 until a banner has been laid out.
     */
    public static int bannerHeight = 0;

    private static final int MSG_HIDE_BANNER = 0x00001;
    private static final int MSG_RESUME_BANNER = 0x00002;
    /**
     * Shared by the containers, the per-unit views and the loaded flags; nothing in this class
     * removes entries.
     */
    private static HashMap<String, Object> cache = new HashMap<String, Object>();

    // 当前正在展示的 banner 广告位
    public static String mCurrentUnit;
    // 当前正在展示的 banner 渠道
    public static ChannelType mCurrentBannerChannel = null;

    private static Handler mHandler = null;

    /**
     * Creates the inner container and the outer root on the first call; after that it returns the
     * cached view, so it never returns null.
     */
    public static ViewGroup getBannerContainer(){

        ViewGroup root = (ViewGroup) cache.get(BANNER_CONTAINER_LARGE);

        if (root == null) {
            root = createView();
            root.setBackgroundColor(Color.TRANSPARENT);
            cache.put(BANNER_CONTAINER_LARGE, root);
        }
        return root;
    }

    public static void addBannerView(View adView, final BiddingItem item) {

        // Height is fixed at 50 dp through Utils.dip2px, matching the AdSize createBanner
        // requests; width wraps the ad and the view is centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(adView.getContext(), 50f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The flag is set when the view is added, before it is measured or drawn.
        isBannerShown = true;

        adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the height is recorded once
                // per added view.
                adView.getViewTreeObserver().removeOnPreDrawListener(this);
                bannerHeight = adView.getHeight();
                Log.i("Unity", "addBannerView view.getHeight(): " + adView.getHeight());
                Log.i("Unity", "addBannerView view.getMeasuredHeight(): " + adView.getMeasuredHeight());
                return false;//如果你不希望当前绘绘图继续, 返回false,
            }
        });

        getBannerContainer().addView(adView, params);
    }

    /**
     * Unit 'abc' maps to '_banner_view_abc' for its view and '_banner_status_abc' for its loaded
     * flag.
     */
    private static String getBannerViewKey(String unit) {
        return "_banner_" + unit;
    }

    public static View getBannerView(String unit) {
        String unitKey = getBannerViewKey("view_" + unit);
        return (View) cache.get(unitKey);
    }

    public static void setBannerView(String unit, View adView) {
        String unitKey = getBannerViewKey("view_" + unit);
        cache.put(unitKey, adView);
    }

    public static void setBannerStatus(String unit, boolean loaded) {
        String unitKey = getBannerViewKey("status_" + unit);
        cache.put(unitKey, loaded);
    }

    /**
     * An unknown unit reads as not loaded.
     */
    public static boolean getBannerStatus(String unit) {
        String unitKey = getBannerViewKey("status_" + unit);
        Object obj = cache.get(unitKey);
        if (obj == null) return false;
        return (boolean) obj;
    }

    /**
     * Unlike the isBannerShown field, this checks the views: true only if the inner container
     * exists, is visible and has at least one visible child.
     */
    public static boolean isBannerShown() {
        ViewGroup root = (ViewGroup) cache.get(BannerManager.BANNER_CONTAINER_LARGE);
        if (root == null) return false;
        if (root.getVisibility() != View.VISIBLE) return false;
        for(int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child == null) continue;
            if (child.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /**
     * Attaching the inner layout also attaches the outer root to the activity the first time
     * through getRootView.
     */
    private static ViewGroup createView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup root = getRootView();
        ViewGroup layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(layout);
        return layout;
    }

    private static ViewGroup getRootView() {
        ViewGroup root = (ViewGroup) cache.get(CUSTOM_VIEW_CONTAINER);

        if (root == null) {
            root = createRootView();
            cache.put(CUSTOM_VIEW_CONTAINER, root);
        }
        return root;
    }

    private static ViewGroup createRootView() {
        Activity activity = AdSDKApi.GetContext();
        ViewGroup layout = new RelativeLayout(activity);
        // Full width with wrapped height, so the layer takes only the height its banners need.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //创建图层位于现有视图的上方
        layout.setBackgroundColor(Color.TRANSPARENT);
        activity.addContentView(layout, params);
        return layout;
    }



    public static void hideBanner() {
        Logger.e("HideBanner>>>>>");

        // The flag changes immediately, while the visibility change runs later on the main thread.
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
        isBannerShown = false;
    }

    public static void ResumeBanner() {
        Logger.e("ResumeBanner: " + bannerHeight);
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
        isBannerShown = true;
    }

    private static Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE_BANNER: {

                        ViewGroup root = getBannerContainer();
                        if (root == null) return;
                        // Hiding with no banner in the container leaves its visibility unchanged.
                        if (root.getChildCount() == 0) return;
                        root.setVisibility(View.GONE);
                        break;
                    }
                    case MSG_RESUME_BANNER: {
                        ViewGroup root = getBannerContainer();
                        if (root == null) return;
                        root.setVisibility(View.VISIBLE);

                        try {
                            // If several children are visible, the height of the last one wins.
                            for (int i = 0; i < root.getChildCount(); ++i) {
                                View adView = root.getChildAt(i);
                                if (adView != null && adView.getVisibility() == View.VISIBLE) {
                                    bannerHeight = adView.getHeight();
                                    Logger.e("currentBannerHeight:" + bannerHeight);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // The default dispatch still runs after the custom handling.
                super.dispatchMessage(msg);
            }
        };
        return mHandler;
    }

    private static void doReplaceBanner() {
    }
}
