/*
 * Implements IPlat by forwarding each call to static AdAPIV2 methods. Along the way it turns
 * PushType into its numeric value and AdDetail into JSON text through ToJson. A few overrides have
 * empty bodies, so those calls have no effect here.
 */
package com.games.gp.sdks.ad.core;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatCN extends IPlat {

	@Override
	public void ShowAd(int position, PushType pushType, AdDetail detail) {
		// A single detail is serialized with its push type and sent as one JSON object string.
		AdAPIV2.ShowAd(position,ToJson(pushType, detail).toString());
	}

	@Override
	public void LoadAd(PushType paramType, List<AdDetail> details) {
		// Every detail goes into one JSON array so the whole list reaches AdAPIV2 in a single
		// call; an empty list sends an empty array.
		JSONArray array = new JSONArray();
		for(AdDetail det:details){
			JSONObject object = ToJson(paramType, det);
			array.put(object);
		}
		AdAPIV2.LoadAd(paramType.value,array.toString());
	}

	@Override
	public boolean HasAdType(String plat, PushType pushType) {
		return AdAPIV2.hasAdType(plat, pushType.value);
	}

	@Override
	public void GetAdConfig(Action<String> pCallBack) {
		 AdAPIV2.getAdConfig(pCallBack);
	}


	@Override
	public String GetDefaultAdConfig() {
		return AdAPIV2.getDefaultAdConfig();
	}


	@Override
	public int GetBannerHeight() {
		return AdAPIV2.getBannerHeight();
	}

	@Override
	public boolean IsBannerShown() {
		return AdAPIV2.isBannerShown();
	}

	@Override
	public void HideBanner() {
		AdAPIV2.hideBanner();
	}

	@Override
	public void setEventObjName(String uname) {

	}

	@Override
	public void SendLTLog(String logType, PushType pushType, int position, String result, String adUnitId) {
		AdAPIV2.sendLTLog(logType, pushType.value, position, result, adUnitId);
	}

	@Override
	public void SendFacebookLog(String eventName, String data) {
	}

	@Override
	public void SendFirebaseLog(String eventName, String data) {
		AdAPIV2.sendFirebaseLog(eventName, data);
	}
	
	@Override
	public boolean CheckIsVIP() {
		return AdAPIV2.checkIsVIP();
	}

	@Override
	public void log(String msg) {
		AdAPIV2.log(msg);

	}


	@Override
	public void CloseFloatIcon() {

	}
}
