/*
 * Static helpers over SharedPreferences: each call opens the named file in private mode and
 * writes, reads or removes one key, or copies all entries as text. Writes use apply, so they show
 * in memory at once and reach disk in the background.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Records kept in SharedPreferences, one preference file per name.
 */
public class RecordUtil {

	private static SharedPreferences getPref(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void writeRecord(Context context, String prefName, String key, String value) {
		getPref(context, prefName).edit().putString(key, value).apply();
	}

	public static void writeRecord(Context context, String prefName, String key, long value) {
		getPref(context, prefName).edit().putLong(key, value).apply();
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String readRecord(Context context, String prefName, String key) {
		return getPref(context, prefName).getString(key, "");
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public static long readLong(Context context, String prefName, String key) {
		return getPref(context, prefName).getLong(key, 0);
	}

	/**
	 * Each value goes through String.valueOf, so a stored long 5 comes back as "5"; an empty or
	 * new file gives an empty map.
	 */
	public static HashMap<String, String> readAllRecord(Context context, String prefName) {
		HashMap<String, String> records = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : getPref(context, prefName).getAll().entrySet()) {
			records.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return records;
	}

	public static void removeRecord(Context context, String prefName, String key) {
		getPref(context, prefName).edit().remove(key).apply();
	}
}
