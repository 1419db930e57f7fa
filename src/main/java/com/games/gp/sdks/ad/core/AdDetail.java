/*
 * Describes one ad unit taken from the config, and turns it into and out of a JSON object that
 * also carries the pool it belongs to. parse reads back what toJson writes and returns the pool
 * separately, since the object has no field for it. The offset, bottom and background colour
 * fields are not part of that JSON.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;

public class AdDetail {
    public String mAdPlat; /// 广告平台
    public String mAdAppID; /// 广告ID
    public String mAdAppKey;
    public String mAdUnitID; /// 广告单元
    public PushType mAdUnitType; /// 广告类型
    public int mAdUnitLimit;
    public float mAdUnitECPM;

    public String offsetX;
    public String offsetY;
    public boolean bottom;
    public String bgColor;


    // 广告详情格式:
    // channel|appId|appKey|unit|type|limit|ecpm
    @Override
    public String toString() {
        return "广告平台[" + mAdPlat + "] " +
                "广告类型[" + mAdUnitType + "] " +
                "广告ID[" + mAdAppID + "] " +
                "广告单元[" + mAdUnitID + "] " +
                "日上限[" + mAdUnitLimit + "] " +
                "ECPM[" + mAdUnitECPM + "] ";
    }

    /**
     * If mAdUnitType or revertPool is null, the exception is printed and the object keeps only the
     * keys put before it.
     */
    public JSONObject toJson(PushType revertPool) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", mAdPlat);
            jsonObject.put("ecpm", mAdUnitECPM);
            jsonObject.put("limit", mAdUnitLimit);
            jsonObject.put("unitType", mAdUnitType.value);
            jsonObject.put("appId", mAdAppID);
            jsonObject.put("appKey", mAdAppKey);
            jsonObject.put("unit", mAdUnitID);
            jsonObject.put("pool", revertPool.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Absent keys give empty strings, a zero limit and ECPM, and whatever PushType.Parse returns
     * for -1.
     */
    public PushType parse(JSONObject jsonObject) {
        mAdPlat = jsonObject.optString("channel", "");
        mAdUnitECPM = (float) jsonObject.optDouble("ecpm", 0);
        mAdUnitLimit = jsonObject.optInt("limit", 0);
        mAdUnitType = PushType.Parse(jsonObject.optInt("unitType", -1));
        mAdAppID = jsonObject.optString("appId", "");
        mAdAppKey = jsonObject.optString("appKey", "");
        mAdUnitID = jsonObject.optString("unit", "");
        return PushType.Parse(jsonObject.optInt("pool", -1));
    }
}
