/*
 * Holds SDK-wide static state: two lazily filled key/value caches read from app assets, two
 * playback flags, and one shared-preferences file for counters, the first-launch time and
 * deep-link records. Config lookups go through GetStringFromConfig, which fills cache from the
 * encoded "cha.chg" asset on first use and returns the caller's default for absent keys; the
 * force* and key getters are thin wrappers over it. The preference helpers reuse one
 * SharedPreferences instance, created by InitSp or on first use from GlobalHelper's current
 * activity. loadAndAddGameTimes must run before isFirstGame or getGameTimes, since those read only
 * the in-memory copy it sets.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DataCenter {


	/**
	 * Config values decoded from cha.chg; filled by loadCha and never cleared here, so it reflects
	 * the asset as first read in this process.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();
	/**
	 * Entries from the plain chargeConfig.txt asset, kept apart from cache and filled only by
	 * getChargeCache.
	 */
	private static HashMap<String, String> chargeCache = new HashMap<String, String>();


	/**
	 * Holds only the last value passed to the setter; nothing here resets it.
	 */
	private static boolean isVideoPlaying = false;

	public static void setIsVideoPlaying(boolean isPlaying) {
		isVideoPlaying = isPlaying;
	}
	public static boolean getIsVideoPlaying() {
		return isVideoPlaying;
	}

	private static boolean isAdPlaying = false;
	public static void setIsADPlaying(boolean isPlaying) {
		isAdPlaying = isPlaying;
	}
	public static boolean getIsADPlaying() {
		return isAdPlaying;
	}

	/**
	 * Returns true only when Utils.getString yields a non-empty project_id; any Exception or Error
	 * on the way is logged and reported as false.
	 */
	public static boolean isFcm(Context context) {
		try {
			String projectId = Utils.getString(context, "project_id", "");
			if (!"".equals(projectId)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.e("isFcm>> Excep");
		} catch (Error ex) {
			Logger.e("isFcm>> Error");
		}
		return false;
	}
	/**
	 * Only the exact string "1" turns a flag on, so "true", " 1" or an absent key all give false;
	 * forceOrder and forcePayCheck follow the same rule.
	 */
	public static boolean forceParamConfig(){
		String forceParamConfig = GetStringFromConfig("forceParamConfig", "0");
		return ("1").equals(forceParamConfig);
	}

	public static boolean forceOrder() {
		String forceOrder = GetStringFromConfig("forceOrder", "0");
		return ("1").equals(forceOrder);
	}
	public static boolean forcePayCheck() {
		String forcePayCheck = GetStringFromConfig("forcePayCheck", "0");
		return ("1").equals(forcePayCheck);
	}

	public static String GetStringFromConfig(String key, String dft) {
		return GetStringFromConfig(GlobalHelper.getmCurrentActivity(), key, dft);
	}
	public static String GetStringFromConfig(Context ctx, String key, String dft) {
		try {
			// After the first successful load loadCha returns at once, so repeated lookups only
			// hit the map; a missing key leaves dft unchanged.
			loadCha(ctx);
			if(cache.containsKey(key)) {
				dft = cache.get(key);
			}
			Logger.d(key+" >>>> "+dft);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return dft;
	}

	/**
	 * Any failure opening or parsing the asset is logged and yields the entries gathered so far,
	 * often an empty map, instead of throwing.
	 */
	private static HashMap<String,String> loadAssetsConfig(Context ctx,String fileName) {
		HashMap<String,String> configs = new HashMap<String, String>();
		try {
			InputStream is = ctx.getAssets().open(fileName);
			try{
				Properties pro = new Properties();
				pro.load(is);
				for (Enumeration< ?> e = pro.keys(); e.hasMoreElements();) {
					String key = e.nextElement().toString();
					String value = pro.getProperty(key);
					configs.put(key, value);
				}
			} catch(Exception ex){
				Logger.i("loadAssetsConfig Error: "+ex.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configs;
	}

	public static HashMap<String,String> getChargeCache(Context ctx) {
		// Loads only while empty, so a missing or empty chargeConfig.txt is re-read on every call;
		// the live static map is returned, so callers' edits persist.
		if(chargeCache.isEmpty()) {
			HashMap<String,String> txtConfigs = loadAssetsConfig(ctx,"chargeConfig.txt");
			chargeCache.putAll(txtConfigs);
		}
		return chargeCache;
	}

	public static void loadCha(Context ctx){
		// Same guard as getChargeCache: if a previous load failed or found nothing, cache is still
		// empty and the asset is tried again.
		if(cache.size()>0){
			return;
		}
		String chaFileName = "cha.chg";
		InputStream is;
		try {
			is = ctx.getAssets().open(chaFileName);
			Properties pro = new Properties();
			String str;
			str = FileUtil.read(is);
			// The read text is trimmed and its first five characters dropped; the rest goes to
			// readEncrypt with a negative key, which selects its decode branch, and the decoded
			// text is parsed as properties.
			str = str.substring(5);
			str = FileUtil.readEncrypt(str,-65537);

			InputStream is2 = new ByteArrayInputStream(str.getBytes("UTF-8"));
			pro.load(is2);
			is2.close();
			Enumeration< ?> en = pro.propertyNames();
			if(en==null||!en.hasMoreElements()){
				return;
			}
			while (en.hasMoreElements()) {
				try{
					String key = en.nextElement().toString();
					String value = pro.getProperty(key, "");
					// Keys and values are trimmed, so entries padded with spaces in the asset
					// still match lookups.
					cache.put(key.trim(),value.trim());
				}catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getGPPublicKey() {
		return "";
	}

	public static String getGPPublickKey(){
		return GetStringFromConfig("googlePayId", "");
	}

	public static String getAppGuid(){
		return GetStringFromConfig("kochava_appguid", "");
	}

	public static String getTenJinKey(){
		return GetStringFromConfig("tenjinKey", "");
	}

	// SP
	private static SharedPreferences adSpf;
	private static SharedPreferences getAdSpf(){
		if(null==adSpf) {
			adSpf = GlobalHelper.getmCurrentActivity().getSharedPreferences("ad_info_file",
					Context.MODE_PRIVATE);
		}
		return adSpf;
	}
	public static void InitSp(Context ctx) {
		if(null==adSpf) {
			adSpf = ctx.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
	}

	public static void SetIntToSp(String key, int value) {
		try{
			adSpf = getAdSpf();
			if (null == adSpf) {
				return;
			}
			final SharedPreferences.Editor spe = adSpf.edit();
			spe.putInt(key, value);
			// apply writes asynchronously on API 9 and later; commit is the blocking fallback for
			// older devices.
			if (Build.VERSION.SDK_INT >= 9) {
				spe.apply();
			} else {
				spe.commit();
			}
		}catch (Exception e){

		}

	}

	public static int GetIntFromSp(String key, int dftValue) {
		try{
			adSpf = getAdSpf();
			if (null == adSpf) {
				return dftValue;
			}
			return adSpf.getInt(key, dftValue);
		}catch (Exception e){

		}

		return dftValue;
	}

	public static void SetStringToSp(String key, String value) {
		try{
			adSpf = getAdSpf();
			if (null == adSpf) {
				return;
			}
			final SharedPreferences.Editor spe = adSpf.edit();
			spe.putString(key, value);
			if (Build.VERSION.SDK_INT >= 9) {
				spe.apply();
			} else {
				spe.commit();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public static void addGameTimes() {
		// Increments only the stored counter; mGameTimes is left as it was.
		int gameTimes = GetIntFromSp("__sdk_game_times__key__", 0);
		++gameTimes;
		SetIntToSp("__sdk_game_times__key__", gameTimes);
	}


	public static String GetStringFromSp(String key, String dftValue) {
		adSpf = getAdSpf();
		if (null == adSpf) {
			return dftValue;
		}
		return adSpf.getString(key, dftValue);
	}

	/**
	 * Stored launch count as read before this launch's increment; stays 0 until
	 * loadAndAddGameTimes runs.
	 */
	private static int mGameTimes = 0;
	public static boolean isFirstGame() {
		return 0 == mGameTimes;
	}

	public static int getGameTimes(){
		return mGameTimes;
	}

	/**
	 * Trace: stored 3 gives mGameTimes 3 and stores 4, so isFirstGame is false; with nothing
	 * stored, mGameTimes is 0 and 1 is stored.
	 */
	public static void loadAndAddGameTimes(){
		int gameTimes = GetIntFromSp("__sdk_game_times__key__", 0);
		mGameTimes = gameTimes;
		++gameTimes;
		SetIntToSp("__sdk_game_times__key__", gameTimes);
	}

	public static Date getFirstEnterTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// With no stored time, the default is "now" formatted and parsed back, giving the
			// current time truncated to seconds; a parse failure also falls back to now.
			return sdf.parse(GetStringFromSp("__sdk_first_enter_game_time__",sdf.format(new Date())));
		}catch (ParseException e){
			e.printStackTrace();
		}
		return new Date();
	}

	public static void setFirstEnter(){
		// Only the first call stores a time; later calls see a non-empty value and return.
		String tmp = GetStringFromSp("__sdk_first_enter_game_time__","");
		if(!"".equalsIgnoreCase(tmp)){
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SetStringToSp("__sdk_first_enter_game_time__",sdf.format(new Date()));
	}

	public static int getInstallDays(){
		Date firstEnterDate = getFirstEnterTime();
		Date now = new Date();
		// Integer division by 86,400,000 ms gives whole days, truncated: 36 hours gives 1, and 0
		// before setFirstEnter has stored anything.
		return (int) ((now.getTime() - firstEnterDate.getTime()) / (1000*3600*24));
	}

	public static void setDeepLinkGameId(String gameId,String planId){
		try{
			// The first stored game id wins; gameId must parse as an int, so "12a" stores nothing,
			// while planId is stored unchecked.
			if(!TextUtils.isEmpty(getDeepLinkGameId())){
				return;
			}
			Integer.parseInt(gameId);
			DataCenter.SetStringToSp("deep_link_game_id", gameId);
			DataCenter.SetStringToSp("deep_link_plan_id", planId);
		}catch (Exception  e){

		}

	}

	public static String getDeepLinkGameId(){
		return GetStringFromSp("deep_link_game_id","");
	}

	public static String getDeepLinkPlanId(){
		return GetStringFromSp("deep_link_plan_id","");
	}

	public static void setAlreadySendDeepLink(){
		SetIntToSp("_deep_link_gameid_send__",1);
	}

	public static boolean isAlreadySendDeepLink(){
		int isSend =  GetIntFromSp("_deep_link_gameid_send__",0);
		return 1==isSend;
	}

}
