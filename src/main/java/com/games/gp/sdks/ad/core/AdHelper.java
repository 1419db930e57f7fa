/*
 * Loads the ad configuration and keeps per-day play counters. LoadADConfig asks the current
 * platform for the config string, then falls back to a cached copy and then to a built-in default,
 * and hands the parsed JSON to ParseADConfig. That method registers cover entries and pool entries
 * with PushDataManager, drops entries the platform cannot serve or that have no plays left today,
 * then sorts the pools and starts LoaderManager. The counters are stored in DataHelper under keys
 * that include the current day, so each day starts from zero.
 */
package com.games.gp.sdks.ad.core;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.ad.models.PushType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHelper {

    /**
     * Counts LoadADConfig attempts, including the 30-second retries, and is only ever incremented.
     */
    private int mAdReloadTimes = 0;
    private static AdHelper _instance;

    static AdHelper Instance() {
        if (_instance == null) {
            _instance = new AdHelper();
        }

        return _instance;
    }

    /**
     * A unit may play while today's count is below its limit, so a limit of 5 allows plays at
     * counts 0 to 4, and a limit of 0 never allows one.
     */
    public static boolean isPushItemHasPlayTimeToday(AdDetail detail) {
        return detail.mAdUnitLimit > GetPushItemAlreadyPlayTimesToday(detail);
    }

    public static int GetPushItemAlreadyPlayTimesToday(AdDetail item) {
        String keyStr = GetUniqueKey(item);

        return DataHelper.GetInt(keyStr, 0);
    }

    /**
     * Reads, increments and writes back under the same day key, so the counter grows by one per
     * call.
     */
    public static void AddPushItemAlreadyPlayTimesToday(AdDetail item) {
        int currentValue = GetPushItemAlreadyPlayTimesToday(item);

        currentValue += 1;

        String keyStr = GetUniqueKey(item);

        DataHelper.SetInt(keyStr, currentValue);
    }

    /**
     * The key is "position_", then the position, "_" and the day, so position 3 reads
     * "position_3_" followed by today's date.
     */
    public static int GetAdPlayedTimesToDayAtPosition(int position) {
        String keyStr = "position_" + position + "_" + GetDayKey();
        return DataHelper.GetInt(keyStr, 0);
    }

    public static void AddAdPlayedTimesToDayAtPosition(int position) {
        int currentValue = GetAdPlayedTimesToDayAtPosition(position);
        currentValue += 1;

        String keyStr = "position_" + position + "_" + GetDayKey();

        DataHelper.SetInt(keyStr, currentValue);
    }

    /**
     * Keys combine the day with the unit type, app ID and unit ID, so the same unit counts
     * separately under a different type or app ID.
     */
    private static String GetUniqueKey(AdDetail item) {
        StringBuilder sb = new StringBuilder();
        sb.append(GetDayKey());
        sb.append("_pushitem_");
        sb.append(item.mAdUnitType);
        sb.append("_");
        sb.append(item.mAdAppID);
        sb.append("_");
        sb.append(item.mAdUnitID);

        return sb.toString();
    }

    public static String GetUniqueKey(AdCoverParam item) {
        StringBuilder sb = new StringBuilder();
        sb.append(GetDayKey());
        sb.append("_advance_");
        sb.append(item.position);
        return sb.toString();
    }

    /**
     * A new formatter is built on each call, and the day follows the device's default time zone,
     * so counters roll over at local midnight.
     */
    private static String GetDayKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Three attempts run; the fourth call logs, reports an "empty" config and stops without
     * another retry.
     */
    public void LoadADConfig() {
        if (mAdReloadTimes >= 3) {
            LogHelper.logI("广告配置重复请求3次， 不再重复请求");
            PlatManager.CurrentPlat().SendLTLog("AdConfig", PushType.Null, 0, "empty", ""); //config内容为空
            return;
        }

        mAdReloadTimes++;

        LogHelper.logI("开始加载广告配置");

        PlatManager.CurrentPlat().GetAdConfig(new Action<String>() {
            @Override
            public void onResult(String adConfigStr) {

                try {
                    LogHelper.logI("从服务器获取到广告配置数据: " + adConfigStr);

                    // 服务器未返回数据时读取缓存
                    if (TextUtils.isEmpty(adConfigStr)) {
                        adConfigStr = DataHelper.GetString("ad_config_cache_pre", "");
                        LogHelper.logI("缓存中读取到配置:" + adConfigStr);
                    } else {
                        // Only a non-empty server reply refreshes the cache, so a failed fetch
                        // keeps the last good config.
                        DataHelper.SetString("ad_config_cache_pre", adConfigStr);
                    }

                    // When neither the server nor the cache has data, the platform's built-in
                    // default is used.
                    if (TextUtils.isEmpty(adConfigStr)) {
                        adConfigStr = PlatManager.CurrentPlat().GetDefaultAdConfig();
                        LogHelper.logI("本地默认配置:" + adConfigStr);
                    }

                    if (TextUtils.isEmpty(adConfigStr)) {
                        LogHelper.logI("没有获取到广告控制参数， 间隔30秒重新请求");
                        // Retries after 30 seconds while nothing is available, and each try counts
                        // toward the three-attempt cap.
                        GHandler.WaitForMillSeconds(30000, new Action() {
                            @Override
                            public void onResult(Object obj) {
                                LoadADConfig();
                            }
                        });

                        return;
                    }

                    JSONObject result = new JSONObject(adConfigStr);
                    // A missing or non-1 status ends loading quietly, with no parsing and no log.
                    if (result.optInt("status", 0) != 1) {
                        return;
                    }

                    ParseADConfig(result);

                } catch (Exception e) {
                    // Any failure in the callback, such as malformed JSON, is reported with an
                    // "e1:" prefix.
                    PlatManager.CurrentPlat().SendLTLog("AdConfig", PushType.Null, 0, "e1:" + e.getMessage(), "");
                }
            }
        });
    }

    private void ParseADConfig(JSONObject result) {
        try {

            // Cover entries are read before the pools and stay registered even if the "data" array
            // turns out to be empty.
            JSONArray convs = result.optJSONArray("coverParam");
            if (convs != null && convs.length() > 0) {
                for (int i = 0; i < convs.length(); ++i) {
                    AdCoverParam item = AdCoverParam.Parse(convs.getJSONObject(i));
                    if (item != null)
                        PushDataManager.addConvertItem(item);

                }
            }

            JSONArray items = result.optJSONArray("data");

            // With no pool data the method returns before PushDataManager.sort and
            // LoaderManager.startInit run.
            if (items == null || items.length() <= 0) {
                return;
            }

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                int ad_type_int = item.optInt("pool_type", -1);
                PushType poolType = PushType.Parse(ad_type_int);

                // An unknown pool type skips the whole pool entry, including its ad details.
                if (poolType == PushType.Null) {
                    LogHelper.logI("广告类型下发错误[" + ad_type_int + "]");
                    continue;
                }


                JSONArray config_ad_details = item.optJSONArray("ad_detail");

                if (config_ad_details == null) {
                    LogHelper.logI("广告详情下发为空");
                } else {

                    // Retry count and batch size are stored per pool type, defaulting to 3, under
                    // keys such as "retryTimes_" plus the type number.
                    int retryTimes = item.optInt("retryTimes", 3);
                    DataHelper.SetInt("retryTimes_" + ad_type_int, retryTimes);

                    int batchSize = item.optInt("batchSize", 3);
                    DataHelper.SetInt("batchSize_" + ad_type_int, batchSize);

                    List<AdDetail> details = new ArrayList<>();

                    String pos_control = item.optString("pos_control", "");

                    for (int j = 0; j < config_ad_details.length(); j++) {
                        String config_ad_detail = config_ad_details.getString(j);
                        LogHelper.logI("解析: " + config_ad_detail);

                        if (TextUtils.isEmpty(config_ad_detail)) {
                            LogHelper.logI("广告详情为空: " + j);
                            continue;
                        }

                        String separator = "|";
                        if (!config_ad_detail.contains(separator)) {
                            LogHelper.logI("广告详情格式不正确: " + config_ad_detail);
                            continue;
                        }

                        // The bar is escaped because split takes a regex. split also drops
                        // trailing empty fields, so "a|b|c|d|1||" gives five parts and fails the
                        // length check.
                        String[] config_ad_detail_array =
                                config_ad_detail.split("\\" + separator);

                        // Seven fields are required, and any fields beyond them are ignored.
                        if (config_ad_detail_array.length < 7) {
                            LogHelper.logI("广告详情格式不正确: " + config_ad_detail + ", 分割长度小于[7]");
                            continue;
                        }

                        String plat = config_ad_detail_array[0].trim();
                        if (TextUtils.isEmpty(plat)) {
                            LogHelper.logI("平台名称不能为空字符");
                            continue;
                        }

                        // A non-numeric type field leaves Null, which skips only this entry.
                        PushType adUnitType = PushType.Null;
                        try {
                            adUnitType = PushType.Parse(Integer.parseInt(config_ad_detail_array[4].trim()));
                        } catch (Exception ex) {
                        }
                        if (adUnitType == PushType.Null) {
                            LogHelper.logI("指定广告类型不正确： " + config_ad_detail_array[4]);
                            continue;
                        }


                        // Entries whose platform and unit type the current platform does not
                        // implement are dropped before an AdDetail is built.
                        if (!PlatManager.CurrentPlat().HasAdType(plat, adUnitType)) {
                            LogHelper.logI("没有实现的广告： " + "[" + plat + ", " + adUnitType + "]");
                            continue;
                        }

                        AdDetail ad_detail = new AdDetail();
                        ad_detail.mAdPlat = plat;
                        ad_detail.mAdAppID = config_ad_detail_array[1].trim();
                        ad_detail.mAdAppKey = config_ad_detail_array[2].trim();
                        ad_detail.mAdUnitID = config_ad_detail_array[3].trim();
                        ad_detail.mAdUnitType = adUnitType;
                        // An unparsable limit or ECPM stays 0. A limit of 0 then fails the daily
                        // check below, so the entry is dropped.
                        try {
                            ad_detail.mAdUnitLimit = Integer.parseInt(config_ad_detail_array[5].trim());
                        } catch (Exception ex) {
                        }
                        try {
                            ad_detail.mAdUnitECPM = Float.parseFloat(config_ad_detail_array[6].trim());
                        } catch (Exception ex) {
                        }


                        // 关于缓存池问题
                        // 需要去判断该广告是否已达到今日播放上限
                        // 未达到上限的才进入缓存池进行加载缓存操作
                        if (!isPushItemHasPlayTimeToday(ad_detail)) {
                            LogHelper.logI(ad_detail + "   ==>已经没有播放的次数了, 不添加到缓存池");
                            continue;
                        }

                        details.add(ad_detail);
                    }

                    // The pool is registered even when every entry was skipped, with an empty
                    // list.
                    PushDataManager.addAdPoolDatas(poolType, details, pos_control);
                }
            }

            PushDataManager.sort();

            LoaderManager.startInit();

        } catch (Exception e) {
            // Parsing errors are logged and reported with an "e2:" prefix, and pools already added
            // stay registered.
            LogHelper.logE("解析广告配置报错: {0}", e.getMessage());
            PlatManager.CurrentPlat().SendLTLog("AdConfig", PushType.Null, 0, "e2:" + e.getMessage(), "");
        }
    }

}
