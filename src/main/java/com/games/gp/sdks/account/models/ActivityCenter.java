package com.games.gp.sdks.account.models;

import org.json.JSONObject;

/**
 * One activity centre entry: type 0 opens the activity web page with this id.
 */
public class ActivityCenter {
	private int type;
	private String id;
	private String imageUrl;

	public ActivityCenter(JSONObject json) {
		// Missing fields give type 0 and empty strings, never null.
		type = json.optInt("type", 0);
		id = json.optString("id", "");
		imageUrl = json.optString("img_url", "");
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
