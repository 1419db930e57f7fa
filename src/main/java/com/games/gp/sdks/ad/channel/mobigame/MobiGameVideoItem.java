/*
 * Describes one video ad parsed from JSON. Parse copies the id, video link, image and issue link
 * into a new item, and takes the orientation from GPSDK.staIshorizontal rather than from the JSON.
 * The local path fields start empty and are left unset by Parse. An item missing any of the three
 * links, or whose parsing throws, comes back as null, so callers get either a complete item or
 * none.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class MobiGameVideoItem {
	public int id;
	public boolean isVideoLandscape;
	
	/**
	 * 视频下载路径
	 */
	public String videoUrl = "";
	/**
	 * 图片下载路径
	 */
	public String imageUrl = "";
	/**
	 * 目标路径
	 */
	public String linkPath = "";
	/**
	 * 视频存放路径
	 */
	public String localVideoPath = "";
	/**
	 * 图片存放路径
	 */
	public String localVideoImagePath = "";
	
	int tryLoadTimes = 0;
	
	public String toString() {
		// Values are joined straight after their labels, with no separator between one value and
		// the next label.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("videoUrl:"+videoUrl);
		buffer.append("imageUrl:"+imageUrl);
		buffer.append("linkPath:"+linkPath);
		buffer.append("localVideoPath:"+localVideoPath);
		buffer.append("localVideoImagePath:"+localVideoImagePath);
		return buffer.toString();
	}
	
	public static MobiGameVideoItem Parse(JSONObject jsonObj) {
		MobiGameVideoItem item = new MobiGameVideoItem();
		try {
			item.id = JsonUtils.GetInt(jsonObj, "id", 0);
			item.isVideoLandscape = GPSDK.staIshorizontal;
			item.videoUrl = JsonUtils.GetString(jsonObj, "video_link", "");
			item.imageUrl = JsonUtils.GetString(jsonObj, "image", "");
			item.linkPath = JsonUtils.GetString(jsonObj, "issue_link", "");
			
			// Missing keys default to the empty string, so an absent key rejects the item just as
			// an empty value does.
			if("".equals(item.videoUrl) || "".equals(item.imageUrl) || "".equals(item.linkPath)) {
				item = null;
			}
		} catch(Exception e) {
			Logger.printStackTrace(e);
			item = null;
		}
		return item;
	}
}
