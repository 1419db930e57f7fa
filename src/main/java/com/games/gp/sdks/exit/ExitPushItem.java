/*
 * Holds one exit-ad entry parsed from JSON. img_url and pack_name each default to an empty string,
 * so the link is never null for a non-null json.
 */
package com.games.gp.sdks.exit;

import org.json.JSONObject;

public class ExitPushItem {
	public int id;
	public String imgUrl;
	public String linkUrl;

	public static ExitPushItem Parse(int id, JSONObject json) {
		ExitPushItem item = new ExitPushItem();

		try {
			item.id = id;
			item.imgUrl = json.optString("img_url", "");
			item.linkUrl = json.optString("pack_name", "");
		} catch (Exception e) {

		}
		return item;
	}
}
