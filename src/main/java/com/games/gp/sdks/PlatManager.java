/*
 * Picks the IPlat implementation for the current channel id on first use and caches it in mPlat
 * for every later call.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.plat.DefaultPlat;
import com.games.gp.sdks.plat.IPlat;

import java.util.HashMap;

public class PlatManager {
    private static IPlat mPlat = null;
    public static HashMap<String, String> CHANNEL_PLATS = new HashMap<String, String>() {
        {
            put("9000001", "OPPO");
            put("9000002", "VIVO");
            put("9000003", "HUAWEI");
        }
    };

    public static IPlat getPlat() {
        if (mPlat != null) {
            return mPlat;
        }
        String channelId = Utils.getChannelId(AdSDKApi.GetContext());
        // 获取渠道
        if( !CHANNEL_PLATS.containsKey(channelId) ){
            mPlat =  new DefaultPlat();
            return mPlat;
        }
        try {
            // The class name is built from the map value, so "9000001" loads
            // com.games.gp.sdks.plat.OPPOPlat through its first public constructor with no
            // arguments; any failure falls back to DefaultPlat.
            mPlat = (IPlat) Class.forName("com.games.gp.sdks.plat." + CHANNEL_PLATS.get(channelId) + "Plat").getConstructors()[0].newInstance();
        } catch (Throwable ex) {
            ex.printStackTrace();
            mPlat =  new DefaultPlat();
        }

        return mPlat;
    }
}
