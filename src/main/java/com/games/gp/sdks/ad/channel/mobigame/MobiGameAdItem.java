/*
 * Holds one ad entry built from a JSON object by Parse. Parse reads the id, title, img, icon,
 * download_link and description keys, and falls back to 0 or an empty string when a key is absent.
 * The image-loading and show flags are left for other code to set.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class MobiGameAdItem {
	public int id;
	public String title;
	public String description;
	public String imageUrl;
	public String logoUrl;
	public String downloadLink;
	
	public boolean isImageLoaded;
	public boolean needTryLoadImage = true;
	
	public boolean isGameToShow;
	
	/**
	 * Returns null only for a null object; otherwise it returns an item even when every key is
	 * missing.
	 */
	public static MobiGameAdItem Parse(JSONObject jsonObj) {
		if(jsonObj == null) {
			return null;
		}
		MobiGameAdItem item = new MobiGameAdItem();
		item.id 			= JsonUtils.GetInt(jsonObj, "id", 0);
        item.title 			= JsonUtils.GetString(jsonObj, "title", "");
        item.imageUrl 		= JsonUtils.GetString(jsonObj, "img", "");
        item.logoUrl 		= JsonUtils.GetString(jsonObj, "icon", "");
        item.downloadLink 	= JsonUtils.GetString(jsonObj, "download_link", "");
        item.description 	= JsonUtils.GetString(jsonObj, "description", "");
        return item;
	}
}
