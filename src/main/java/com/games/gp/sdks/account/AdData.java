package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * One start-up ad entry. index is its position in the shown list; for a notice, image holds the
 * heading and value the text.
 */
public class AdData {
	private int index;
	private String id;
	private int type;
	private String image;
	private String value;

	/**
	 * Missing fields become "" or type 0. index comes from the caller, not from the JSON.
	 */
	public AdData(int index, JSONObject json) {
		this.index = index;
		id = json.optString("id", "");
		type = json.optInt("type", 0);
		image = json.optString("image", "");
		value = json.optString("value", "");
	}

	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getValue() {
		return value;
	}
}
