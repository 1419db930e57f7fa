/*
 * Static entry points for the game. initAPI starts the user implementation, payment and a
 * background login, in that order. The other methods open this app's store page, read the uid,
 * read a Firebase remote config value, or check whether a given app is installed.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.pay.Payment;

public class GPSDK {
	/**
	 * Screen orientation of the game, set by the shell activity: true for landscape.
	 */
	public static boolean staIshorizontal = false;

	/**
	 * isDebug is only logged. doInit and InitPay run on the calling thread before userLogin is
	 * queued on the pool, so the login never starts before both have returned.
	 */
	public static void initAPI(Activity activity, boolean isDebug, SDKCallbackInf callback) {
		Logger.i("initAPI debug:" + isDebug);
		GlobalHelper.getUserImpl().doInit(callback);
		Payment.InitPay(activity);
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				GlobalHelper.getUserImpl().userLogin();
			}
		});
	}

	public static void jumpToGP() {
		Activity act = GlobalHelper.getmCurrentActivity();
		Uri packageURI = Uri.parse("market://details?id=" + act.getPackageName());
		Utils.startIntent(act, packageURI, "com.android.vending");
	}

	public static void jumpToGPUpdate() {
		jumpToGP();
	}

	public static String getUid() {
		return UserAPI.getUid();
	}

	public static String getRemoteStringParam(String key, String defValue) {
		return FirebaseRemoteConfigManager.getString(key, defValue);
	}

	public static boolean isInstallFB() {
		return Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
	}
}
