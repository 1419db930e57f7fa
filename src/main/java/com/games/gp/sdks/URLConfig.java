/*
 * Holds the server root and endpoint paths, and builds full URLs by joining the root to each path
 * at call time.
 */
package com.games.gp.sdks;

import android.util.DisplayMetrics;

public class URLConfig {

	/**
	 * The fields are public and not final, so a reassigned root or path changes the URLs returned
	 * by every later getter call.
	 */
	public static String SERVER_ROOT = "https://api.sdkserver.example/";

	/**
	 * Paths carry no leading slash because SERVER_ROOT ends with one; a root without the trailing
	 * slash would run straight into the path.
	 */
	public static String URL_PUSH_DATA = "biddingad/getBiddingConfig";
	public static String URL_GMG_GAME_INFO = "apporder/getGmginfo";
	public static String URL_GMA_AD = "apporder/gmgadissue";
	public static String URL_EXIT_DATA = "apporder/gmgADIssue3";
	public static String URL_SHELL_DATA = "apporder/gmgADIssue2";
	public static String URL_UPLOAD_FCM_TOKEN="push/fcmUploadToken";
	public static String URL_FCM_PUSH="push/addFcm";
	public static String URL_DEL_PUSH="push/rmFcm";

	public static String URL_DYNMIC_CHARGE_CONFIG="Api/getDynamicChargeConfig";
	public static String URL_SDK_PAY_LOG="log/sdkPaylog";

	public static String URL_PAYCHECK="pay/googleBillCheck";

	public static String GET_DATA_CONFIG = "gamedataconfig/get";

	public static String getH5ShareUrl(){
		// Reads the display metrics of the current activity from GlobalHelper on each call, so the
		// result follows the orientation at that moment.
		DisplayMetrics mDisplayMetrics = GlobalHelper.getmCurrentActivity().getResources().getDisplayMetrics();
		// Landscape gives screen=1 and anything else gives 2, e.g. 1920x1080 pixels yields 1 while
		// a square 1080x1080 yields 2.
		return SERVER_ROOT + "h5?screen=" + (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ? "1" : "2");
	}

	public static String getUrlPushData(){
		return SERVER_ROOT + URL_PUSH_DATA;
	}


	public static String getUrlGmgGameInfo(){
		return SERVER_ROOT + URL_GMG_GAME_INFO;
	}


	public static String getUrlGmaAd(){
		return SERVER_ROOT + URL_GMA_AD;
	}

	public static String getUrlExitData(){
		return SERVER_ROOT + URL_EXIT_DATA;
	}

	public static String getUrlShellData(){
		return SERVER_ROOT + URL_SHELL_DATA;
	}

	public static String getUrlUploadFcmToken(){
		return SERVER_ROOT + URL_UPLOAD_FCM_TOKEN;
	}

	public static String getUrlFcmPush(){
		return SERVER_ROOT + URL_FCM_PUSH;
	}

	public static String getUrlDelPush(){
		return SERVER_ROOT + URL_DEL_PUSH;
	}

	public static String getUrlDynmicChargeConfig(){
		return SERVER_ROOT + URL_DYNMIC_CHARGE_CONFIG;
	}

	public static String getUrlSdkPayLog(){
		return SERVER_ROOT + URL_SDK_PAY_LOG;
	}

	public static String getUrlPaycheck(){
		return SERVER_ROOT + URL_PAYCHECK;
	}
	public static String getGetDataConfig() {
		return  SERVER_ROOT + GET_DATA_CONFIG;
	}
}
