/*
 * loadNetData stores the server's JSON array as it is. showInitAd later parses it into AdData
 * entries and opens a GameAdNewDialog on the current activity. The singleton keeps the first
 * Context passed to getInstance and ignores later ones.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start-up ads: the server's list is kept in prefs "init_ad_file"/"init_ad" and shown on demand.
 */
public class GameAdBiz {
	private static final String PREF_NAME = "init_ad_file";
	private static final String KEY_AD = "init_ad";

	private static GameAdBiz instance = null;
	private Context context = null;

	private GameAdBiz(Context context) {
		this.context = context;
	}

	public static GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	public void loadNetData(JSONArray jsonArr) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(KEY_AD, jsonArr.toString());
		edit.apply();
	}

	public void showInitAd() {
		String data = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_AD, "");
		if ("".equals(data)) {
			return;
		}
		final ArrayList<AdData> dataList = new ArrayList<AdData>();
		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				if (obj != null) {
					// Entries that are not JSON objects are skipped, and each index comes from the
					// list size, so indexes stay consecutive. For example, [{..}, 5, {..}] gives
					// two ads with indexes 0 and 1.
					dataList.add(new AdData(dataList.size(), obj));
				}
			}
		} catch (Exception e) {
			// On a parse error, the ads read before the error are still shown.
			Logger.printStackTrace(e);
		}
		// When nothing usable was stored, no dialog opens.
		if (dataList.size() == 0) {
			return;
		}
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					new GameAdNewDialog(GlobalHelper.getmCurrentActivity(), dataList).show();
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		});
	}
}
