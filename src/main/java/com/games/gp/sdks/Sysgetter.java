/*
 * Static helpers that read display metrics, connectivity, telephony and storage paths through the
 * activity held by GlobalHelper. Failures are caught and turned into fallback values, such as -1,
 * an empty DisplayMetrics or an "Unknown" label, rather than thrown to the caller.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Sysgetter {
	private static Activity getAct() {
		return GlobalHelper.getmCurrentActivity();
	}

	private static WindowManager getWindowMgr() {
		try {
			return (WindowManager) getAct().getSystemService(Context.WINDOW_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ConnectivityManager getConnectivityMgr() {
		try {
			return (ConnectivityManager) getAct().getSystemService(Activity.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With no window manager or on any error the metrics stay at their defaults, so width and
	 * height read as zero.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		try {
			WindowManager wm = getWindowMgr();
			if (wm == null) {
				return dm;
			}

			wm.getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dm;
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for any other available network type. It returns -1 when there is
	 * no manager, no active or available network, or an error.
	 */
	public static int getNetType() {
		try {
			ConnectivityManager conMan = getConnectivityMgr();
			if (conMan == null) {
				return -1;
			}
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return -1;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
			return 2;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns a pair of label and code: "-2" with no connectivity manager, "-3" with no active or
	 * available network, and otherwise the telephony network type, e.g. ["4G", "13"] on LTE.
	 */
	public static String[] getNetworkClass(Context context) {
		String type = "Unknown";
		int netState = -1;
		try {
			ConnectivityManager conMan = getConnectivityMgr();
			if (conMan == null) {
				return new String[]{type,"-2"};
			}

			NetworkInfo nInfo = conMan.getActiveNetworkInfo();
			if(nInfo == null){
				return new String[]{type,"-3"};
			}else if(!nInfo.isAvailable()){
				return new String[]{type,"-3"};
			}
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Read before the Wi-Fi check, so a Wi-Fi result still carries the telephony type
			// code; if this call throws, the catch leaves netState at -1 and the pair is
			// ["Unknown", "-1"].
			netState = mTelephonyManager.getNetworkType();
			if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = "WIFI";
			} else {
				// Cellular types outside these cases keep the label "Unknown" with their numeric
				// code.
				switch (netState) {
					// 2G
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						type = "2G";
						break;
					// 3G
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						type = "3G";
						break;
					//4G
					case TelephonyManager.NETWORK_TYPE_LTE:
						type = "4G";
						break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return new String[]{type,netState+""};
	}


	/**
	 * Always reports that the network is not 2G.
	 */
	public static boolean is2GNet(Context context) {
		return false;
	}

	public static boolean isNetWorking() {
		try {
			ConnectivityManager conMan = getConnectivityMgr();
			if (conMan == null) {
				return false;
			}
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static final boolean hasSdCard(Activity activity) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the path under the app's external files directory when external storage is mounted,
	 * and returns an empty string otherwise.
	 */
	public static String getSDCardPathOnly(String fileName) {
		if (hasSdCard(getAct())) {
			return getAct().getExternalFilesDir("").getPath() + "/" + fileName;
		} else {
			return "";
		}
	}

	public static String getPath(String fileName) {
		String dir = getSDCardPathOnly(fileName);
		// The empty-string result from getSDCardPathOnly selects the internal path under
		// /data/data followed by the package name.
		if ("".equals(dir)) {
			return "/data/data/" + getAct().getPackageName() + "/" + fileName;
		} else {
			return dir;
		}
	}
}
