/*
 * Assembles the JSON object of device, locale, app and user values that accompanies requests. Each
 * value is put inside its own try block, so one failing lookup only drops that key. The channel id
 * is cached in a static field after the first non-empty lookup, and extra parameters kept in
 * shared preferences are merged in last.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {
	
	private static String cid = "";
	
	public static JSONObject getBasicParams() {
		// The context is the current activity; if it is null, the lookups that dereference it fail
		// inside their own try blocks and their keys are left out.
		Context context = GlobalHelper.getmCurrentActivity();
		JSONObject cb = new JSONObject();
		// The channel id is fetched again on each call until a non-empty value is cached.
		if (cid == null || ("").equals(cid)) {
			cid = Utils.getChannelId(context);
		}
		try {
		    cb.put("language", Locale.getDefault().getLanguage());
		}  catch (Exception e) {
		    Logger.printStackTrace(e);
		}
		try {
		    cb.put("country", Locale.getDefault().getCountry());
		}  catch (Exception e) {
		    Logger.printStackTrace(e);
		}
		
		try {
			cb.put("sdkVer", "1");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("regTime", "" + GlobalHelper.getUserImpl().getRegTime());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("net_type", String.valueOf(Sysgetter.getNetType()));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("app_id", Utils.getAppId(context));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("mobile", Build.MODEL);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			int versionCode = Utils.getVersionCode(context);
			cb.put("versionCode", String.valueOf(versionCode));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("guid", GlobalHelper.getUserImpl().getUserId());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			// When the context lookup fails, this key is left out of the result.
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			cb.put("androidid", androidId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			cb.put("AndroidSystem", "" + Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cb.put("uuid", GlobalHelper.getUserImpl().getUUID());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			cb.put("channel_id", cid);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			// The advertising id is included only when a non-empty value has been stored.
			String ifa = DataCenter.GetStringFromSp("__AdvertisingId__", "");
			if (!TextUtils.isEmpty(ifa)) {
				cb.put("ifa", ifa);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		try {
			// The stored string is parsed as a JSON object and each of its keys is copied over the
			// basic values, so a stored key with the same name replaces the computed one. A parse
			// failure is swallowed, and any keys copied before a failure stay in the result.
			String extra = DataCenter.GetStringFromSp("extraParam", "");
			if (!TextUtils.isEmpty(extra)) {
				JSONObject obJ = new JSONObject(extra);
				Iterator<String> iterator = obJ.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					cb.put(key, obJ.get(key));
				}
			}
		} catch (Exception e) {
		}
		return cb;
	}
}
