/*
 * Static relay that forwards SDK events to the single SDKCallbackInf held in mInf. Each forwarding
 * method does nothing while mInf is null, so events raised before registration are dropped, not
 * queued.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class SDKCallbacks {
	public static SDKCallbackInf mInf = null;
	public static MailCloseListener mMailListener = null;

	public static void giveUserReward(String reward) {
		if (mInf == null) {
			return;
		}
		mInf.giveUserReward(reward);
	}

	public static void reduceUserItems(String data) {
		if (mInf == null) {
			return;
		}
		mInf.reduceUserItems(data);
	}

	public static void commonMethod(String param, String data) {
		if (mInf == null) {
			return;
		}
		mInf.commonMethod(param, data);
	}

	/**
	 * The connected SDK receives the pack list even when mInf is null.
	 */
	public static void onGotPackListData(String json) {		
		/** 提供给连接好的SDK */
		if (GlobalHelper.getConnectImpl() != null) {
			GlobalHelper.getConnectImpl().onGotPacksList(json);
		}
		
		// "uitype" picks the UI mode and defaults to 1 when absent or unparsable. UseUIMode runs
		// in finally, before onGotPackListData; e.g. {"uitype":2} gives UseUIMode(2), then the
		// pack data.
		int uiType = 1;	
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.has("uitype")) {
				uiType  = jobj.getInt("uitype");
			} 
		} catch (Exception e) {
			// 解析失败时使用默认UI模式
		} finally {
			Logger.d("uiType:" + uiType);
			if (mInf != null) {
				mInf.UseUIMode(uiType);
			}
		}
		if (mInf == null) {
			return;
		}
		mInf.onGotPackListData(json);
	}

	/**
	 * 
	 * @param json
	 */
	public static void onGotCDKey(String json) {		
		if (mInf == null) {
			return;
		}
		mInf.onGotCDKey(json);
	}
	
	public static void jumpPage(String jsonpage) {
		if (mInf == null) {
			return;
		}
		mInf.jumpPage(jsonpage);
	}
	
	public static void synchronizeDataToServer(){
		if (mInf == null) {
			return;
		}
		mInf.getUserData();
	}
	
	/**
	 * 关闭或是打开邮件触发
	 */
	public static void OnMailCountChanged() {
		if (mInf == null) {
			return;
		}
		// Sends the current unread total from MailBiz, not a change.
		mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
	}
}
