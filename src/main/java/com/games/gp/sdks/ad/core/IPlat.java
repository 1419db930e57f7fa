/*
 * Platform layer the ad core calls to fetch config, check which platform and unit type pairs
 * exist, load and show ads, control the banner and send logs. ToJson is the one shared helper,
 * building the object passed to the platform with an ad.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;

import org.json.JSONObject;

public abstract class IPlat {

    public abstract void log(String content);

    public abstract boolean CheckIsVIP();

    public abstract void HideBanner();

    public abstract boolean IsBannerShown();

    public abstract void LoadAd(PushType type, List<AdDetail> items);

    public abstract void ShowAd(final int position, PushType type, final AdDetail item);

    public abstract void GetAdConfig(Action<String> callback);

    /**
     * ParseADConfig drops any config entry for which this returns false.
     */
    public abstract boolean HasAdType(String plat, PushType adType);

    public abstract String GetDefaultAdConfig();

    public abstract int GetBannerHeight();

    public abstract void CloseFloatIcon();

    public abstract void SendLTLog(String type, PushType poolType, int site, String result, String unit);

    public abstract void setEventObjName(String name);

    public abstract void SendFirebaseLog(String event, String extra);

    public abstract void SendFacebookLog(String event, String extra);

    /**
     * Writes the unit type under "type", adds offsets only when both are set, and nests the
     * AdDetail JSON with the pool under "revert". An exception stops the filling early and returns
     * what was already put.
     */
    protected JSONObject ToJson(PushType revertPool, AdDetail item) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("channel", item.mAdPlat);
            jsonObject.put("type", item.mAdUnitType.value);
            jsonObject.put("appId", item.mAdAppID);
            jsonObject.put("appKey", item.mAdAppKey);
            jsonObject.put("unit", item.mAdUnitID);

            jsonObject.put("bottom", item.bottom);
            jsonObject.put("bgColor", item.bgColor);
            if (item.offsetX != null && item.offsetY != null) {
                jsonObject.put("offsetX", item.offsetX);
                jsonObject.put("offsetY", item.offsetY);
            }
            jsonObject.put("revert", item.toJson(revertPool));
        } catch (Exception ignored) {
        }

        return jsonObject;
    }
}
