/*
 * Static entry points for the ads module. The VIP flag and the first-entry time live in the
 * current activity's private preferences file, which is named after the package. Showing ads and
 * banners, readiness checks and daily-limit checks are handed to __InternalHelper,
 * BannerController and PushDataManager. InitSDK records the first-entry time and then calls
 * __InternalHelper.init(). Every preference access sits inside a catch-all block, so a missing
 * activity or a storage error either falls back to a default (false or the current time) or is
 * silently ignored.
 */
package com.games.gp.sdks.ad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LAdsAPI {

    /**
     * 将用户设定为VIP
     * @param isVip 是否是VIP, true表示是的
     */
    public static void setVIP(boolean isVip) {
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            // Stores 1 or 0 rather than a boolean, and getIsVIP compares against 1, so any other
            // stored int reads as not VIP.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("_sdk_ads_vip_status", isVip ? 1 : 0).apply();
        }catch (Exception ex) {}
    }

    public static boolean getIsVIP() {
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            // Defaults to 0, so a user never marked reads as not VIP; a null activity throws
            // inside the try and also yields false.
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("_sdk_ads_vip_status", 0) == 1;
        }catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取那玩家第一次进入游戏的时间
     */
    public static Date getFirstInitTime() {
        Context context = GlobalHelper.getmCurrentActivity();
        String format = "yyyy-MM-dd HH:mm:ss";
        try {
            // The key and the date pattern must match what setFirstInitTime writes, or the parse
            // fails and falls through to the current time.
            String str = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("firstEnterGameTime", "");
            if(!TextUtils.isEmpty(str)) {
                return new SimpleDateFormat(format).parse(str);
            }
        }catch (Exception ex) {}
        // Reached when nothing is stored or parsing fails, so callers cannot tell a missing value
        // from one recorded just now.
        return new Date();

    }

    /**
     * 设置玩家第一次进入游戏的时间
     */
    public static void setFirstInitTime() {
        Context context = GlobalHelper.getmCurrentActivity();
        String format = "yyyy-MM-dd HH:mm:ss";
        try {
            // Writes only when no time is stored yet, so the value stays the first init time.
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (!sp.contains("firstEnterGameTime"))
                sp.edit().putString("firstEnterGameTime", new SimpleDateFormat(format).format(new Date())).apply();
        }catch (Exception ex) {}
    }

    /**
     * 初始化数据等信息
     */
    public static void InitSDK() {
        Logger.i("Init Ads Module");
        // Repeated InitSDK calls keep the earliest time, because setFirstInitTime skips the write
        // once the key exists.
        setFirstInitTime();
        __InternalHelper.init();
    }

    public static AdStatus ShowAd(int pos, final Action<Boolean> result) {
        // A negative position selects the Video pool and zero or above selects the AD pool; for
        // example, ShowAd(-1, cb) asks for a video. The bottom flag and color are passed as false
        // and empty because they only matter for banners.
        return __InternalHelper.showAd(pos, pos >= 0 ? PushType.AD : PushType.Video, false, "", result);
    }

    /**
     * 显示小窗Banner
     * @param pos  显示在第几个位置
     * @param bgColor  小窗的背景颜色
     * @param bottom 是否显示在底部
     * @param result 回调处理
     */
    public static AdStatus ShowBanner(int pos, String bgColor, boolean bottom, final Action<Boolean> result) {
        LogHelper.logI("ShowBanner: " + bottom + ", " + bgColor);
        // The banner request goes to BannerController, and the same result callback is also handed
        // to showAd with the Banner pool type.
        BannerController.request(pos, bgColor, bottom, result);
        return __InternalHelper.showAd(pos, PushType.Banner, bottom, bgColor, result);
    }

    /**
     * 获取小窗Banner的高度
     */
    public static int GetBannerHeight() {
        return __InternalHelper.GetBannerHeight();
    }

    /**
     * 隐藏小窗Banner
     */
    public static void HideBanner() {
        __InternalHelper.HideBanner();
    }

    /**
     * 获取Banner是否在显示中
     */
    public static boolean HasBannerShow() {
        return __InternalHelper.IsBannerShown();
    }

    /**
     * 判断广告位是否有可播放的广告
     * @param pos 广告位
     * @param type 广告位的类型
     */
    public static boolean hasReadyAd(int pos, PushType type) {
        // A position counts as ready only when the internal helper returns a next ad for it; null
        // means nothing is loaded.
        return __InternalHelper.getNextPlayAd(pos, type) != null;
    }

    /**
     * 判断广告位是否能在今天播放
     * @param pos 广告位
     * @param type 广告位类型
     */
    public static boolean canPlayToday(int pos, PushType type) {
        return PushDataManager.checkCanPlayToday(pos, type);
    }

    /**
     * 判断广告位是否能显示自己图标
     * @param type 广告位类型
     * @param pos 广告位
     */
    public static boolean checkCanShowEnter(PushType type, int pos) {
        // The daily play check runs first, so a position that has hit today's limit returns false
        // without asking the internal helper.
        if(!canPlayToday(pos, type)) {
            return false;
        }
        return __InternalHelper.checkCanShowAdEnter(type, pos);
    }
}
