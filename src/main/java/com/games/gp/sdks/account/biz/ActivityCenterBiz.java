/*
 * Shared holder of the parsed activity centre list, filled by getActData from a JSON array.
 */
package com.games.gp.sdks.account.biz;

import com.games.gp.sdks.account.models.ActivityCenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the activity centre entries from the server's all-params reply.
 */
public class ActivityCenterBiz {
	private static ActivityCenterBiz instance = null;
	public ArrayList<ActivityCenter> activityCenters = null;

	private ActivityCenterBiz() {
	}

	public static ActivityCenterBiz getInstance() {
		if (instance == null) {
			instance = new ActivityCenterBiz();
		}
		return instance;
	}

	/**
	 * Non-object items are skipped, and the list replaces the old one only once it is filled; []
	 * gives an empty list, while the field is null before the first call.
	 */
	public void getActData(JSONArray jsonArr) {
		ArrayList<ActivityCenter> list = new ArrayList<ActivityCenter>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.optJSONObject(i);
			if (obj != null) {
				list.add(new ActivityCenter(obj));
			}
		}
		activityCenters = list;
	}
}
