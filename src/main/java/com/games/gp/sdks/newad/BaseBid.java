/*
 * Base for channel ad controllers: it holds loading back until a one-shot SDK initialization
 * finishes, keeps a static cache shared by all controllers, and turns load, display, play and
 * close outcomes into JSON events for LoadEvents. load waits on a latch that sendInitResult opens,
 * then runs loadAd on the UI thread, or reports 'init fail' if initialization failed. getBid picks
 * the controller for a channel, and resetBanner and configBanner coordinate which banner
 * BannerManager shows. Each event payload carries code, msg and the item's revert object.
 */
package com.games.gp.sdks.newad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.core.LoadEvents;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public abstract class BaseBid {
    public abstract boolean hasType(PushType type);

    /**
     * Opened by the first sendInitResult; later results only overwrite mInitializeResult.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Written before the latch opens, so tasks released by await see the value.
     */
    private boolean mInitializeResult = false;

    /**
     * Static, so every controller shares one map keyed by unit id or 'r_' plus unit id; entries
     * are set to null here rather than removed.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    /**
     * A key stored with null reads the same as a missing key.
     */
    static Object getCache(String key) {
        if (!cache.containsKey(key)) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * For example, getCache("r_u1", false) returns false when the key is absent or holds null.
     */
    static Object getCache(String key, Object defValue) {
        Object obj = getCache(key);
        if (obj == null) return defValue;
        return obj;
    }

    static void setCache(String key, Object obj) {
        cache.put(key, obj);
    }

    void sendInitResult(boolean result) {
        Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + result);
        mInitializeResult = result;
        try {
            mInitLatch.countDown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected static Activity getActivity() {
        return AdAPIV2.getActivity();
    }

    /**
     * Success runs loadAd on the UI thread; failure reports a load failure with code -1 and
     * message 'init fail'.
     */
    public void load(final BiddingItem item) {
        waitForInitialize(item.appId, item.appKey, new Runnable() {
            @Override
            public void run() {
                if (mInitializeResult) {
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(item);
                        }
                    });
                } else {
                    sendLoadResult(false, -1, "init fail", item);
                }
            }
        });
    }

    //加载广告
    public abstract void loadAd(BiddingItem item);

    public abstract void showAd(BiddingItem item);

    /**
     * Once the latch is open, the task runs at once on the caller's thread. Otherwise a pool
     * thread blocks until it opens and doInitSDK is called again, so each load that arrives before
     * init completes starts initialization once more.
     */
    private void waitForInitialize(final String appId, final String appKey, final Runnable task) {
        if (mInitLatch.getCount() == 0) {
            task.run();
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mInitLatch.await();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.run();
            }
        });
        doInitSDK(appId, appKey, "");
    }

    //初始化渠道
    public abstract void doInitSDK(String appId, String appKey, String appSecret);

    //加载广告结果
    static void sendLoadResult(boolean result, int code, String message, BiddingItem item) {
        // A success payload is code 1, msg '' and the item's revert; failures carry the SDK error
        // code or -1.
        Logger.i("sendLoadResult: " + result + ", " + code + ", " + message + ", " + item.appUnit);
        JSONObject drSendData = new JSONObject();
        try {
            drSendData.put("code", code);
            drSendData.put("msg", message);
            drSendData.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            LoadEvents.onLoadSuccess(drSendData.toString());
        } else {
            LoadEvents.onLoadFail(drSendData.toString());
        }
    }

    //广告播出
    static void sendDisplayEvent(BiddingItem item) {
        JSONObject drSendData = new JSONObject();
        try {
            drSendData.put("code", 1);
            drSendData.put("msg", "1");
            drSendData.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadEvents.onStartShow(drSendData.toString());
    }
    //广告关闭
    static void sendCloseEvent(BiddingItem item) {
        JSONObject drSendData = new JSONObject();
        try {
            drSendData.put("code", 1);
            drSendData.put("msg", "1");
            drSendData.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadEvents.onClose(drSendData.toString());
    }
    //播放结果
    static void sendPlayResult(boolean result, String message, BiddingItem item) {
        JSONObject drSendData = new JSONObject();
        try {
            // Play results always send code 1; only the message and the chosen event tell success
            // from failure.
            drSendData.put("code", 1);
            drSendData.put("msg", message);
            drSendData.put("revert", item.revert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result) {
            LoadEvents.onPlaySuccess(drSendData.toString());
        } else {
            LoadEvents.onPlayFail(drSendData.toString());
        }
    }

    /**
     * Channels other than admob and gmg yield null.
     */
    public static BaseBid getBid(ChannelType plat) {
        BaseBid bid = null;
        switch (plat) {
            case admob:
                bid = AdmobController.getInstance();
                break;
            case gmg:
                bid = GMGController.getInstance();
                break;
        }
        return bid;
    }

    static void resetBanner(ChannelType currentPlat) {
        Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
        // Nothing is hidden when the recorded banner is from the same channel or none is recorded.
        // With admob recorded and gmg requested, the admob view is hidden and the record is
        // cleared.
        if (BannerManager.mCurrentBannerChannel == currentPlat || BannerManager.mCurrentBannerChannel == null) {
            return;
        }
        String unit = BannerManager.mCurrentUnit;
        if (TextUtils.isEmpty(unit)) return;
        View view = BannerManager.getBannerView(unit);
        if (view != null) {
            view.setVisibility(View.GONE);
            Logger.i("隐藏Banner： " + unit + ", " + view);
        }
        BannerManager.mCurrentUnit = "";
        BannerManager.mCurrentBannerChannel = null;
    }

    static void configBanner(final BiddingItem item) {
        // Expects the unit's view to exist and to sit in the container, since its params are cast
        // to RelativeLayout.LayoutParams.
        View view = BannerManager.getBannerView(item.appUnit);
        view.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (item.bottom) {
            // removeRule needs API 17; below that the opposite alignment rule is not removed
            // before the new one is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        view.setLayoutParams(params);
        view.forceLayout();

        // Posts the container back to visible and marks the banner as shown.
        BannerManager.ResumeBanner();

        BannerManager.mCurrentBannerChannel = item.plat;
        BannerManager.mCurrentUnit = item.appUnit;


        // -1 keeps the current container background; any other value, including 0 from a missing
        // field, replaces it.
        if(item.bgColor != -1) {
            View root = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:" + root + " ==> " + item.bgColor);
            if(root != null) {
                root.setBackgroundColor(item.bgColor);
            }
        }

        View view2 = BannerManager.getBannerView(item.appUnit);
        boolean isLoaded = BannerManager.getBannerStatus(item.appUnit);
        // Play success is reported only once the unit's load has succeeded; otherwise nothing is
        // sent here.
        if (view2 != null && isLoaded) {
            sendPlayResult(true, "", item);
        }
    }
}
