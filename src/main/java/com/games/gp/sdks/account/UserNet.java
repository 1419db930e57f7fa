/*
 * Sends the account requests for quick registration, login and profile update, each as a JSON body
 * posted through GPHttp. Registration and login both go through postAccount, which adds the utm
 * channel fields and parses the reply head. For a positive status it also parses the account and
 * stores the registration time, login time and IP in global state. Login additionally sends
 * counters kept in the package's shared preferences and an attribution id read from a content
 * provider.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 档案 / 登录 NET
 * 
 */
public class UserNet extends BaseNet {


	private static final String LOGIN_TIME = "time";

	private static final String PARAM_UID = "uid";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String REG_TIME = "regTime";
	
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_ID = "id";

	/**
	 * 快速注册帐号
	 * @return 如果注册成功, 返回帐号信息, 否则返回null.
	 */
	public Protocol<User> quickReg() {

		try {

			// The request body carries only the utm fields that postAccount adds; null comes back
			// on any failure.
			String url = URLConfig.getUrlQuickReg();
			JSONObject extra = getRegExtraParams();
			return postAccount(url, extra);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		return null;
	}

	/**
	 * Counts calendar days from date1 to date2, ignoring time of day: each whole year between them
	 * adds 365 or 366 by the Gregorian leap rule, then the day-of-year difference is added.
	 * Example: day 365 of a non-leap year to day 1 of the next year gives 365 + (1 - 365) = 1.
	 */
	public static int differentDays(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) { //不同年
			int timeDistance = 0 ;
			for(int i = year1 ; i < year2 ; i ++)
			{
				if(i%4==0 && i%100!=0 || i%400==0)    //闰年            
				{
					timeDistance += 366;
				}
				else    //不是闰年
				{
					timeDistance += 365;
				}
			}

			return timeDistance + (day2-day1) ;
		} else {                //同一年
			return day2-day1 ;
		}
	}

	/**
	 * Reads the aid column of the first row from an attribution content provider. An empty string
	 * is returned when the resolver, cursor or row is missing or the query fails, and any opened
	 * cursor is closed in finally.
	 */
	public String getFbId(Context context) {
		String fbId = "";
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver == null) {
				return fbId;
			}
			String[] projection = new String[1];
			projection[0] = "aid";
			String attributionProviderColumnName = "aid";
			Uri lookupAttributionProvider = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
			cursor = contentResolver.query(lookupAttributionProvider, projection, null, null, null);
			if (cursor == null) {
				return fbId;
			} else {
				if (cursor.moveToFirst()) {
					fbId = cursor.getString(cursor.getColumnIndex(attributionProviderColumnName));
					Logger.e("fbId==" + fbId);
				} else {
					return fbId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fbId;
	}

	/**
	 * The key of today's login day. Date.getYear counts from 1900, getMonth is zero-based and
	 * getDate is the day of the month, so the key has year, month and day.
	 */
	private static String loginDay() {
		Date date = new Date();
		return date.getYear() + "_" + date.getMonth() + "_" + date.getDate();
	}

	/**
	 * Updates and returns the login-day counter: a day key that differs from the stored one adds a
	 * day and resets today's count to 1, otherwise today's count goes up by one. Example: 4 days
	 * stored from an earlier day become 5 with a count of 1, and a second login that day keeps 5
	 * and stores 2.
	 */
	private int getLoginDays(Context context) {
		int loginDays = 0;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_PRIVATE);
			loginDays = sharedPreferences.getInt("loginDays_sdk_", 0);
			int loginTimes = sharedPreferences.getInt("loginTimes_sdk_", 0);
			loginTimes++;
			String today = loginDay();
			String lastLoginDay = sharedPreferences.getString("last_login_day_", "");
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// loginDays grows once per new key; loginTimes counts the logins of that day.
			if (!today.equals(lastLoginDay)) {
				loginDays++;
				loginTimes = 1;
				edit.putString("last_login_day_", today);
				edit.putInt("loginDays_sdk_", loginDays);
			}
			edit.putInt("loginTimes_sdk_", loginTimes);
			edit.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginDays;
	}

	/**
	 * Read-only: returns today's stored count, 0 when the stored day key belongs to another day,
	 * and 1 if reading the preferences throws.
	 */
	private int getLoginTimesToday(Context context) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_PRIVATE);
			// The stored count belongs to the last login day; a new day has had no login yet.
			if (!loginDay().equals(sharedPreferences.getString("last_login_day_", "")))
				return 0;
			return sharedPreferences.getInt("loginTimes_sdk_", 0);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 登录帐号
	 */
	public Protocol<User> login(String username) {

		try {
			// 获取当前Activity
			Activity activity = GlobalHelper.getmCurrentActivity();
			
			// 构建参数
			JSONObject extra = new JSONObject();
			extra.put(PARAM_USERNAME, username);
			
			// times is read before getLoginDays updates the counter, so it holds only the logins
			// already made today, not this one.
			extra.put("times", "" + getLoginTimesToday(activity));
			extra.put("loginDays", "" + getLoginDays(activity));
			extra.put("fbId", getFbId(activity));
			
			extra.put("utm_source", GlobalHelper.getChannelSource("utm_source"));
			extra.put("utm_medium", GlobalHelper.getChannelSource("utm_medium"));
			extra.put("utm_term", GlobalHelper.getChannelSource("utm_term"));
			extra.put("utm_content", GlobalHelper.getChannelSource("utm_content"));
			extra.put("utm_campaign", GlobalHelper.getChannelSource("utm_campaign"));

			
			try {
				// If the fcm check throws, the field is left out and login still goes ahead.
				String isFcm = DataCenter.isFcm(activity) ? "1" : "0";
				extra.put("fcm", isFcm);
			} catch (Exception e) {
			}


			// 渠道
			String channel = String.valueOf(1);
			extra.put(PARAM_CHANNEL, channel);

			String url = URLConfig.getUrlUserLogin();
			return postAccount(url, extra);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	private Protocol<User> postAccount(String url, JSONObject extra) {

		try {

			// Both callers get the utm fields here; for login this replaces keys that already hold
			// the same values.
			extra.put("utm_source", GlobalHelper.getChannelSource("utm_source"));
			extra.put("utm_medium", GlobalHelper.getChannelSource("utm_medium"));
			extra.put("utm_term", GlobalHelper.getChannelSource("utm_term"));
			extra.put("utm_content", GlobalHelper.getChannelSource("utm_content"));
			extra.put("utm_campaign", GlobalHelper.getChannelSource("utm_campaign"));
			// 执行post请求
			String result = GPHttp.postString(url, "", extra);


			// 根据字符串构建JsonObject
			JSONObject jsonObject = new JSONObject(result);
			Logger.d("login - result " + jsonObject.toString());
			// A Protocol is returned for any reply that parses as JSON, with body set only when
			// the head status is above zero; network or parse errors give null.
			Protocol<User> pt = new Protocol<User>();

			// 解析协议头
			pt.head = parseProtocolHead(jsonObject);

			// 如果协议头错误码大于0, 则将帐号对象放进Protocol
			if (pt.head != null && pt.head.status > 0)
				pt.body = parseAccountFromJson(jsonObject);

			// 将Protocol对象返回
			return pt;

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		return null;
	}

	/**
	 * The uid comes from id when present, otherwise from uid. Besides building the User, this
	 * writes Global.regTime, which UserBiz.login copies into the saved record, as well as
	 * Global.curTime, and it stores a non-empty ip.
	 */
	private User parseAccountFromJson(JSONObject jsonObject) {
		try {
			User account = new User();

			// 解析uid
			if (jsonObject.has("id"))
				account.uid = jsonObject.getInt("id");
			else if (jsonObject.has("uid"))
				account.uid = jsonObject.getInt("uid");

			// 解析用户名
			if (jsonObject.has(PARAM_USERNAME))
				account.username = jsonObject.getString(PARAM_USERNAME);

			// 解析昵称
			if (jsonObject.has(PARAM_NICKNAME))
				account.nickname = jsonObject.getString(PARAM_NICKNAME);

			// 解析regTime
			if (jsonObject.has(REG_TIME)) {
				account.regTime = jsonObject.getLong(REG_TIME);
				Global.regTime = jsonObject.getLong(REG_TIME);
			}

			// 解析登录时间
			if (jsonObject.has(LOGIN_TIME))
				Global.curTime = jsonObject.getLong(LOGIN_TIME);

			// 解析IP
			String ip = jsonObject.optString("ip", "");
			if (!TextUtils.isEmpty(ip)) {
				DataCenter.SetStringToSp("__ip__", ip);
			}

			// 返回帐号对象
			return account;

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return null;
	}

	private JSONObject getRegExtraParams() {
		return new JSONObject();
	}
	
	/**
	 * Returns the raw reply text, or an empty string when building or posting the request fails.
	 */
	public String updateUser(String nickname, String phone, String token) {
		try {
			JSONObject extra = new JSONObject();
			extra.put(PARAM_NICKNAME, nickname);
			extra.put("phone", phone);
			extra.put("token", token);
			String url = URLConfig.getUrlUpdateUser();
			return GPHttp.postString(url, "", extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
