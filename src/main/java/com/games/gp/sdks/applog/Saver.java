/*
 * Stores the log-id counter in a private SharedPreferences file, opened from the current activity
 * on first use. Read and write failures are caught: a failed read returns 0, and a failed write is
 * lost.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.GlobalHelper;

class Saver {

    private static SharedPreferences sp = null;

    private static SharedPreferences getSP() {
        if (sp == null)
            sp = GlobalHelper.getmCurrentActivity().getSharedPreferences("__id_creator__", Context.MODE_PRIVATE);

        return sp;
    }

    static long getLong(String key) {
        try {
            return getSP().getLong(key, 0L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0L;
    }


    static void saveLong(String key, long value) {
        try {
            getSP().edit().putLong(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
