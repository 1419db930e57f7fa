/*
 * Static bridge that the game calls for ad work. It fetches the ad config, hands parsed
 * BiddingItem entries to the BaseBid found for each item's channel so they can be loaded or shown,
 * and answers banner, VIP and logging queries. The config fetch and the result logs run on the
 * shared thread pool. The config callback and the showing of an ad run on the UI thread. LoadAd
 * catches errors in the JSON and only prints them, so the caller gets no failure signal.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.newad.BannerManager;
import com.games.gp.sdks.newad.BaseBid;
import com.games.gp.sdks.newad.BiddingItem;

import org.json.JSONArray;

/**
 * Joins the ad core (PlatCN) to the channel controllers in newad: ad types go across as their
 * PushType values and ads as the JSON that IPlat.ToJson builds.
 */
public class AdAPIV2 {

    /**
     * Fetches the server ad config on a worker thread and replies on the UI thread, "" on failure.
     */
    public static void getAdConfig(final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = ADNet.getInstance().LoadServerAdConfig();
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = "";
                }
                // A null result becomes "", so the callback never receives null, and the net
                // checker sees failure for both null and empty.
                final String config = result == null ? "" : result;
                // Success is reported only for a non-empty config, and this happens before the
                // callback runs.
                NetChecker.SendAdConfigResult(!TextUtils.isEmpty(config));
                GlobalHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(config);
                    }
                });
            }
        });
    }

    /**
     * The ad config bundled with the game's config, used when neither server nor cache has one.
     */
    public static String getDefaultAdConfig() {
        return DataCenter.GetStringFromConfig("defaultAdConfig", "");
    }

    /**
     * Looks up the bid for the channel parsed from plat and asks whether it supports the PushType
     * mapped from pushType. It returns false when that channel has no bid.
     */
    public static boolean hasAdType(String plat, int pushType) {
        BaseBid bid = BaseBid.getBid(ChannelType.parseType(plat));
        return bid != null && bid.hasType(PushType.Parse(pushType));
    }

    /**
     * jsonArray holds bid items. Each one is re-serialised, parsed as a BiddingItem and loaded by
     * its channel's bid. An item whose channel has no bid is skipped. Any exception stops the rest
     * of the array. pool is only logged.
     */
    public static void LoadAd(int pool, String jsonArray) {
        Logger.i("LoadAd pool " + pool + ": " + jsonArray);
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                BiddingItem item = BiddingItem.parse(array.getJSONObject(i).toString());
                BaseBid bid = BaseBid.getBid(item.plat);
                if (bid == null) {
                    Logger.e("LoadAd: no channel for " + item.plat);
                    continue;
                }
                bid.load(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is only logged. The bid is looked up on the calling thread and showAd then runs on
     * the UI thread. When the channel has no bid, nothing is shown.
     */
    public static void ShowAd(int position, String json) {
        Logger.i("ShowAd position " + position + ": " + json);
        final BiddingItem item = BiddingItem.parse(json);
        final BaseBid bid = BaseBid.getBid(item.plat);
        if (bid == null) {
            Logger.e("ShowAd: no channel for " + item.plat);
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(item);
            }
        });
    }

    public static int getBannerHeight() {
        return BannerManager.bannerHeight;
    }

    public static boolean isBannerShown() {
        return BannerManager.isBannerShown();
    }

    public static void hideBanner() {
        BannerManager.hideBanner();
    }

    /**
     * The result log is sent from a pool thread so the caller does not wait on the network call.
     * adType is mapped to a PushType first.
     */
    public static void sendLTLog(final String type, final int adType, final int site, final String result, final String unit) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(type, PushType.Parse(adType), site, result, unit);
            }
        });
    }

    public static void sendFirebaseLog(String eventName, String data) {
        FirebaseAnalystics.Send(eventName, data);
    }

    public static boolean checkIsVIP() {
        return LAdsAPI.getIsVIP();
    }

    public static void log(String msg) {
        Logger.i(msg);
    }

    public static Activity getActivity() {
        return GlobalHelper.getmCurrentActivity();
    }
}
