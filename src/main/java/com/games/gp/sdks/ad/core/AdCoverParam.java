/*
 * Holds one cover entry read from a JSON object: its site, a rate and a daily limit.
 */
package com.games.gp.sdks.ad.core;

import org.json.JSONObject;

public class AdCoverParam {
    public int position;
    public int mPushRate = 0;
    public int maxPlayTimeOneDay;

    /**
     * Missing keys give site -1 and rate and limit 0. A null obj throws inside the try, so the
     * method returns null instead.
     */
    public static AdCoverParam Parse(JSONObject obj) {
        AdCoverParam param = new AdCoverParam();
        try {
            param.position = obj.optInt("site", -1);
            param.mPushRate = obj.optInt("rate", 0);
            param.maxPlayTimeOneDay = obj.optInt("limit", 0);
        } catch (Exception e) {
            param = null;
        }
        return param;
    }

    @Override
    public String toString() {
        return "AdCoverParam{" +
                "position=" + position +
                ", mPushRate=" + mPushRate +
                ", maxPlayTimeOneDay=" + maxPlayTimeOneDay +
                '}';
    }
}
