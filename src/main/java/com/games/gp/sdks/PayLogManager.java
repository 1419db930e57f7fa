/*
 * Records one payment session at a time as a JSON object in tmp.log, moves finished or abandoned
 * sessions into a JSON array in pay.log, and posts each stored entry to the pay-log URL, deleting
 * it once the server accepts it. A session runs startSession, then any of addRetStatus,
 * startCheck, endCheck and addError, then endSession. Each middle step reads the tmp object, adds
 * fields and writes it back. Entries are keyed by their "bt" start time in milliseconds, and the
 * other timing fields hold whole seconds since that start.
 */
package com.games.gp.sdks;

import android.content.Context;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLogManager {
	
	/**
	 * Guards pay.log for every read-modify-write; readLogs does not lock, so its callers take this
	 * lock first.
	 */
	private static final Lock mLogLock = new ReentrantLock();  
	/**
	 * Guards tmp.log; a read and the write that follows it lock separately, not once across both.
	 */
	private static final Lock mTmpLogLock = new ReentrantLock(); 

	// 开始一次支付
	public static long gameStartTime = 0; // 游戏时刻
	/**
	 * Builds a fresh object instead of reading tmp.log, so anything an earlier unfinished session
	 * left there is overwritten.
	 */
	public static void startSession(Context con, int cId, String product, String price, String payType) {
		if (!issendlog()) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("cid", cId);
			json.put("product", product);
			json.put("price", price);
			json.put("payT", payType);
			json.put("bt", System.currentTimeMillis());
			// Integer seconds since gameStartTime; while that is still 0 this holds seconds since
			// the Unix epoch.
			json.put("st", (System.currentTimeMillis() - gameStartTime) / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		writeToTmpFile(json);
	}
	
	// 添加渠道支付返回状态
	public static void addRetStatus(int code, String cMsg) {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("code", code);
			json.put("cMsg", cMsg);
			// Elapsed seconds with truncating division: bt 1000 and now 6500 give 5500/1000 = 5.
			// With no bt the fallback is 0, which yields epoch seconds.
			json.put("rt", (System.currentTimeMillis()-json.optLong("bt", 0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	
	// 开始校验
	public static void startCheck() {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("ck", (System.currentTimeMillis()-json.optLong("bt", 0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	
	// 结束校验
	public static void endCheck(boolean result, String msg) {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("cr", result ? "1" : "0");
			json.put("ct", (System.currentTimeMillis()-json.optLong("bt", 0))/1000);
			json.put("crm", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	
	// 支付错误
	public static void addError(String error) {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		try {
			// optString gives "" when no error is stored yet, so the first error stands alone and
			// later ones are joined with "#": "A", then "A#B".
			String errs = json.optString("err");
			if( !"".equals(errs) ){
				errs = errs+"#"+error;
			}else{
				errs = error;
			}
			json.put("err", errs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}

	// 支付结束
	public static void endSession() {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("end", (System.currentTimeMillis()-json.optLong("bt", 0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The tmp file is cleared before flush so that checkTmp inside flush finds nothing and
			// does not append a second, flagged copy of this session.
			writeToFile(json);
			clearTmpFile();
			
			// 直接发送
			flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 发送
	public static void flush() {
		if (!issendlog()) {
			return;
		}
		
		// check tmp
		checkTmp();

		JSONArray logs = null;
		mLogLock.lock();
		try{
			logs = readLogs();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
		if (logs == null || logs.length() == 0) {
			return;
		}
		if (!issendlog()) {
			return;
		}
		Logger.i("logs.length=="+logs.length());
		for (int i = 0; i < logs.length(); i++) {
			try {
				final JSONObject json = logs.getJSONObject(i);
				// One pool task per entry; an entry stays in pay.log until its task removes it, so
				// a failed upload is sent again on a later flush.
				ThreadPool.getThreadPool().execute(new Runnable() {
				@Override
					public void run() {
						try {
							JSONObject bodyParams = new JSONObject();
							// Set before pay_data is serialised, so send_time reaches the server.
							json.put("send_time", System.currentTimeMillis());
							bodyParams.put("pay_data", json.toString());

							String strRet = GPHttp.postString(URLConfig.getUrlSdkPayLog(), "", bodyParams);
							JSONObject jsonResult = null;
							if (strRet != null && !"".equals(strRet)) {
								jsonResult = new JSONObject(strRet);
							}
		
							// The entry counts as accepted only if the reply is non-empty, parses
							// as JSON and has a non-zero "status"; anything else keeps the entry.
							if (jsonResult != null && jsonResult.optInt("status", 0) != 0) {
								removeLog(json.optLong("bt", 0));
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves a session that was never ended into pay.log, marked with flag 1, so it is still
	 * uploaded.
	 */
	private static void checkTmp() {
		if (!issendlog()) {
			return;
		}
		JSONObject json = readTmpJson();
		if( json!=null && json.keys().hasNext() ){
			try {
				json.put("flag", 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			writeToFile(json);
			
			clearTmpFile();
		}
	}

	private static Context getContext() {
		return GlobalHelper.getmCurrentActivity();
	}

	private static String getTmpPath() {
		return getContext().getFilesDir() + "/tmp.log";
	}

	private static String getLogPath() {
		return getContext().getFilesDir() + "/pay.log";
	}

	// 写临时数据
	private static void writeToTmpFile(JSONObject json) {
		if (!issendlog()) {
			return;
		}
		mTmpLogLock.lock();
		try {
			FileUtil.writeJSONObject(getTmpPath(), json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mTmpLogLock.unlock();
		}
	}

	private static JSONObject readTmpJson() {
		if (!issendlog()) {
			return null;
		}
		mTmpLogLock.lock();
		try {
			// A missing or empty result becomes an empty object, so callers can always put fields
			// into it.
			JSONObject ret = FileUtil.readJSONObject(new File(getTmpPath()));
			if (ret == null) {
				ret = new JSONObject();
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mTmpLogLock.unlock();
		}
		return new JSONObject();
	}

	private static void clearTmpFile() {
		if (!issendlog()) {
			return;
		}
		mTmpLogLock.lock();
		try {
			File f = new File(getTmpPath());
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mTmpLogLock.unlock();
		}
	}
	/**
	 * Appends one entry by reading the whole array, adding to it and rewriting the file, all under
	 * mLogLock.
	 */
	private static void writeToFile(JSONObject json){
		if (!issendlog()) {
			return;
		}
		mLogLock.lock();
		try {
			Logger.e("writeToFile");
			JSONArray array = readLogs();
			if(array==null)
				array = new JSONArray();
			array.put(json);
			
			FileUtil.writeJSONArray(getLogPath(), array);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLogLock.unlock();
		}
	}
	
	private static JSONArray readLogs() {
		if (!issendlog()) {
			return null;
		}
		try {
			return FileUtil.readJSONArray(new File(getLogPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static void removeLog(long logId) {
		if (!issendlog()) {
			return;
		}
		mLogLock.lock();
		try {
			JSONArray array = readLogs();
			if (array != null) {
				JSONArray newA = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject o = array.getJSONObject(i);
						// Every entry whose "bt" equals logId is dropped, so sessions started in
						// the same millisecond are removed together; entries that fail to parse
						// are not copied either.
						if (o.optLong("bt") != logId) {
							newA.put(o);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FileUtil.writeJSONArray(getLogPath(), newA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLogLock.unlock();
		}
	}
	/**
	 * Always returns true, so every guard in this class lets the call through.
	 */
	public static boolean issendlog() {
		return true;
	}
}
