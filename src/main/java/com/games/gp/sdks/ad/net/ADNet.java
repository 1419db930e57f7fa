/*
 * Singleton that sends POST requests through GPHttp.postString. Each method builds a JSON body
 * holding adversion, posts it, and returns the response text. If anything throws, the method
 * returns an empty string. SendAdResult sends nothing at all unless Constants.isSendLog is true.
 */
package com.games.gp.sdks.ad.net;

import android.text.TextUtils;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.LogUrlConfig;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;

public class ADNet {
	private static ADNet _instance = new ADNet();

	/**
	 * Sent as "adversion" in every request body.
	 */
	private String adVersion = "12";

	public static ADNet getInstance() {
		if (_instance == null)
			_instance = new ADNet();
		return _instance;
	}

	private ADNet() {

	}

	/**
	 * 获取服务器广告配置
	 */
	public String LoadServerAdConfig() {
		String result = "";
		try {
			JSONObject param = new JSONObject();
			param.put("adversion", adVersion);
			// The ad config URL comes from GlobalHelper's user implementation, and the JSON is
			// posted under the field name "data".
			result = GPHttp.postString(
					GlobalHelper.getUserImpl().getAdUrl(), "data", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据屏幕方向获取gmg游戏信息
	 * 
	 * @param pScreen
	 *            true 传 "1"，false 传 "2"
	 */
	public String GetGMGInfo(boolean pScreen) {
		String result = "";
		try {
			JSONObject param = new JSONObject();
			param.put("adversion", adVersion);
			// The boolean becomes "1" for true and "2" for false.
			param.put("screen", pScreen ? "1" : "2");
			result = GPHttp
					.postString(URLConfig.getUrlGmgGameInfo(), "data", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据屏幕方向获取gma广告
	 * 
	 * @param pScreen
	 *            true 传 "1"，false 传 "2"
	 */

	public String LoadGMGAd(boolean pScreen) {
		String result = "";
		try {
			JSONObject param = new JSONObject();
			param.put("adversion", adVersion);
			param.put("screen", pScreen ? "1" : "2");
			result = GPHttp.postString(URLConfig.getUrlGmaAd(), "data", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取退出推广数据
	 */
	public String GetExitData(){
		String result = "";
		try {
			JSONObject param = new JSONObject();
			param.put("adversion", adVersion);
			result = GPHttp.postString(URLConfig.getUrlExitData(), "data", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送广告结果
	 * 
	 * @param pName
	 *            类型
	 * @param adtype
	 *            广告类型
	 * @param adsite
	 *            广告位置
	 * @param result
	 *            广告结果
	 * @param unit
	 *            广告ID，为空时不发送
	 * **/
	public String SendAdResult(String pName, PushType adtype, int adsite,
			String result, String unit) {

		// Logging disabled returns an empty string before any request is built.
		if (false == Constants.isSendLog) {
			return "";
		}
		String resStr = "";
		try {
			JSONObject param = new JSONObject();
			param.put("adversion", adVersion);
			param.put("token", "");
			param.put("type", pName);
			// Numbers are sent as strings; a Video result at site 4 sends ad_type "1" and site
			// "4".
			param.put("ad_type",  "" + adtype.value);
			param.put("result", result);
			param.put("site", adsite + "");

			// unit is omitted when null or empty.
			if (!TextUtils.isEmpty(unit)) {
				param.put("unit", unit);
			}
			// Posted to the logger URL with an empty field name, unlike the other requests.
			resStr = GPHttp.postString(LogUrlConfig.URL_LOGGER, "", param);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resStr;
	}

}
