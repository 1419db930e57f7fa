/*
 * Converts the millisecond totals to whole minutes, posts them as JSON to the heartbeat URL, saves
 * today's minute count through GameTimeChecker, and returns the server's reply.
 */
package com.obtalor.sdk.heart;

import android.content.Context;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.LogUrlConfig;

import org.json.JSONObject;

public class NetConnection {
	private static final long MILLIS_ONE_MINUTE = 60 * 1000;

	/**
	 * 游戏心跳
	 * @param context
	 * @param timeMillisSinceLastHeart 距离上次心跳的的游戏时长
	 * @param gameTimeMillis
	 * @param todayGameRunningTime
	 * @param totalGameRunningTime
	 * @return 服务器返回内容
	 */
	static String heart(Context context,long timeMillisSinceLastHeart,long gameTimeMillis,long todayGameRunningTime,long totalGameRunningTime){
		// Integer division truncates, so 179999 ms becomes 2 minutes.
		long gct = gameTimeMillis/MILLIS_ONE_MINUTE;
		
		long dt = todayGameRunningTime/MILLIS_ONE_MINUTE;
		
		long tt = totalGameRunningTime/MILLIS_ONE_MINUTE;
		
		JSONObject json = new JSONObject();
		try {
			json.put("ct", gct);
			json.put("dt", dt);
			json.put("tt", tt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setLastGameTime runs after the post whatever string the post returns, and its exceptions
		// are printed rather than thrown.
		String ret = GPHttp.postString(LogUrlConfig.URL_HEART,"", json);
		try {
			//保存今天的游戏时长
			GameTimeChecker.setLastGameTime(context, dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
}
