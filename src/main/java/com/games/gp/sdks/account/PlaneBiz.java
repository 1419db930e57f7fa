package com.games.gp.sdks.account;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;

import org.json.JSONObject;

/**
 * Game service requests (CD keys, param config, ranks, mails). Each returns the raw reply, or ""
 * when the request cannot be built.
 */
public class PlaneBiz {
	private static PlaneBiz instance;

	private PlaneBiz() {
	}

	public static PlaneBiz getInstance() {
		if (instance == null) {
			instance = new PlaneBiz();
		}
		return instance;
	}

	/**
	 * Every request here passes "" as postString's second argument, where getPacksList passes
	 * "param".
	 */
	public String getCDKey(String token, String cdkey) {
		try {
			JSONObject root = new JSONObject();
			root.put("token", token);
			root.put("cdkey", cdkey);
			return GPHttp.postString(URLConfig.getUrlGetCdkeyGoods(), "", root);
		} catch (Exception e) {
			// Any exception while building or sending is only logged, and the caller gets "".
			Logger.printStackTrace(e);
		}
		return "";
	}

	/**
	 * The reply counts only with a non-empty "param" object (the part the game reads); otherwise
	 * GPHttp falls back to Remote Config.
	 */
	public String getPacksList() {
		try {
			return GPHttp.postString(URLConfig.getUrlGetPacksList(), "param", new JSONObject());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	public String getRanksData() {
		try {
			return GPHttp.postString(URLConfig.getUrlGetRankData(), "", new JSONObject());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Sends the current user's nickname for the rank list; the uid travels in the basic params.
	 */
	public String uploadUserRankData() {
		try {
			JSONObject root = new JSONObject();
			User account = Global.curAccount;
			// A missing account or nickname sends an empty nickname instead of failing.
			root.put("nickname", account != null && account.nickname != null ? account.nickname : "");
			return GPHttp.postString(URLConfig.getUrlUploadUserRankInfo(), "", root);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	public String getMailList(String token) {
		try {
			JSONObject root = new JSONObject();
			root.put("token", token);
			return GPHttp.postString(URLConfig.getUrlGetMailList(), "", root);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	public String delMails(String mailIds) {
		try {
			JSONObject root = new JSONObject();
			// mailIds is sent as one string, so joining several ids is up to the caller.
			root.put("ids", mailIds);
			return GPHttp.postString(URLConfig.getUrlDelMail(), "", root);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	public String uploadRankScore(int score) {
		try {
			JSONObject root = new JSONObject();
			// The score is sent as text, e.g. 150 goes out as "150".
			root.put("score", score + "");
			return GPHttp.postString(URLConfig.getUrlUploadRankScore(), "", root);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}
}
