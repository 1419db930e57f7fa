/*
 * Mail entry that maps one JSON object to fields and back. Missing keys read as 0 or "". toJSON
 * writes the same seven keys, so a stored mail reads back with the same values.
 */
package com.games.gp.sdks.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mail as the server sends it; isRead and isReward are kept locally (1 = done).
 */
public class Mail {
	public int id;
	public int type;
	public String title;
	public String content;
	public String value;
	public int isRead;
	public int isReward;

	public Mail(JSONObject json) {
		id = json.optInt("id", 0);
		type = json.optInt("type", 0);
		title = json.optString("title", "");
		content = json.optString("content", "");
		value = json.optString("value", "");
		isRead = json.optInt("isRead", 0);
		isReward = json.optInt("isReward", 0);
	}

	/**
	 * MailBiz saves mails through this method, which is how the local read and reward flags are
	 * kept between runs.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", type);
		json.put("title", title);
		json.put("content", content);
		json.put("value", value);
		json.put("isRead", isRead);
		json.put("isReward", isReward);
		return json;
	}
}
