/*
 * Stores the ad code's counters and cached config in one private SharedPreferences file that is
 * opened on first use.
 */
package com.games.gp.sdks.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.GlobalHelper;

public class DataHelper {

    /**
     * The first call needs a current activity; after that the same instance is reused for every
     * read and write.
     */
    private static SharedPreferences getSp() {
        if (mSP == null) {
            String prefixName = "__ads_configs__";
            Activity activity = GlobalHelper.getmCurrentActivity();
            mSP = activity.getSharedPreferences(prefixName,
                    Context.MODE_PRIVATE);

        }
        return mSP;
    }

    private static SharedPreferences mSP;

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after it
     * sees the new value.
     */
    public static void SetInt(String key, int v) {
        getSp().edit().putInt(key, v).apply();
    }

    public static int GetInt(String key, int dv) {
        return getSp().getInt(key, dv);
    }

    public static void SetString(String key, String v) {
        getSp().edit().putString(key, v).apply();
    }

    public static String GetString(String key, String dv) {
        return getSp().getString(key, dv);
    }
}
