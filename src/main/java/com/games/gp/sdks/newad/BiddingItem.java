/*
 * Holds one ad request parsed from a JSON string: channel, push type, app credentials, unit id,
 * placement and background colour, plus a revert object echoed back in every event payload.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingItem {
    public String appId;
    public String appKey;
    public String appUnit;
    public ChannelType plat;
    public PushType type;
    public JSONObject revert;
    public Boolean bottom;
    public int bgColor;

    public static BiddingItem parse(String source) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject jsonObject = new JSONObject(source);
            // Missing keys fall back to the optX defaults: '' for strings, 0 for ints, false for
            // bottom and null for revert.
            item.plat = ChannelType.parseType(jsonObject.optString("channel"));
            item.type = PushType.Parse(jsonObject.optInt("type"));
            item.appId = jsonObject.optString("appId");
            item.appKey = jsonObject.optString("appKey");
            item.appUnit = jsonObject.optString("unit");
            item.revert = jsonObject.optJSONObject("revert");
            item.bottom = jsonObject.optBoolean("bottom");
            item.bgColor = jsonObject.optInt("bgColor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(item.revert == null) {
            Logger.i("revert empty: " + source);
        }
        return item;
    }
}
