/*
 * Fetches string data for a URL by posting JSON through a shared Support instance, using a
 * remote-config value as a shortcut and as a fallback. The remote key is the URL's last path
 * segment. A remote value is read up front only after setRemoteConfigComplete has reported
 * success. After an unusable server reply the caller may block on a one-shot latch until that
 * setter runs. The two static flags and the latch are the state shared between the setter and
 * postString.
 */
package com.games.gp.sdks;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GPHttp {
	/**
	 * One-shot gate with count 1, released by the first setRemoteConfigComplete call; later calls
	 * see count 0 and skip it, and nothing resets it.
	 */
	private static final CountDownLatch mLock = new CountDownLatch(1);
	private static boolean isRemoteConfigFetched = false;
	private static boolean isRemoteConfigComplete = false;
	private static Support mSupport=new Support();
	public GPHttp()
	{
		
	}
	public static void setRemoteConfigComplete(boolean success){
		isRemoteConfigComplete=true;
		// Completion and success are recorded separately: a failed fetch still marks completion so
		// postString stops waiting, but leaves isRemoteConfigFetched false so the early shortcut
		// stays off.
		isRemoteConfigFetched=success;
		try{
			if(mLock.getCount()>0)
			{
				mLock.countDown();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private static Support getSupport()
	{
		if(mSupport==null)
		{
			mSupport=new Support();
		}
		return mSupport;
	}
	/**
	 * Returns the first non-empty of these: the remote value if it has already been fetched; the
	 * raw server reply when its status is non-zero and its keyWord field is non-empty and not []
	 * or {}; then the remote value after any wait. With an empty keyWord the remote steps are
	 * skipped and the raw server reply is returned, usable or not.
	 */
	public static String postString(String mURL, String keyWord, JSONObject param)
	{
		String result = "";
		String remoteKey="";
		try{
			if(!TextUtils.isEmpty(keyWord))
			{
				// Example: for a URL ending in /getConfig the key is getConfig; a URL with no
				// slash gives lastIndexOf -1, so the whole URL becomes the key.
				remoteKey = mURL.substring(mURL.lastIndexOf("/")+1);
				if(isRemoteConfigFetched){
					result = GlobalHelper.getConnectImpl().getRemoteStringParam(remoteKey,"");
				}
				
				if(!TextUtils.isEmpty(result))
				{
					Logger.e(mURL + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
					return result;
				}
			}
			
			JSONObject par = param;
			if(par == null)
			{
				par = new JSONObject();
			}
			result = getSupport().post2(mURL, par);
			
			if(!TextUtils.isEmpty(result))
			{
				Logger.e(mURL + " 从服务器获取到数据>>" + result);
				
				try {
					JSONObject json = new JSONObject(result);
					// A missing status reads as 0, which counts as a failed reply.
					if(json.optInt("status",0)!=0)
					{
						String res = json.optString(keyWord,"");
						if(!TextUtils.isEmpty(res)
								&& !res.equals("[]")
								&& !res.equals("{}")
								)
						{
							return result;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The server gave no usable data: fall back to RemoteConfig
			if(!TextUtils.isEmpty(keyWord))
			{
				// Waits only while config is incomplete and DataCenter.isFcm holds for the current
				// activity; otherwise it reads whatever remote value exists now. await has no
				// timeout, so the calling thread blocks until the setter runs.
				if(!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity()))
				{
					Logger.e(mURL + " 尝试等待RemoteConfig初始化完成");
					if (mLock.getCount() > 0) {
						mLock.await();
					}
				}
				
				Logger.e(mURL + " RemoteConfig已经初始化完成了:" + isRemoteConfigFetched);
	
				result = GlobalHelper.getConnectImpl().getRemoteStringParam(remoteKey, "");
				Logger.e(mURL + " 从RemoteConfig获取到数据>>" + result);
				if(!TextUtils.isEmpty(result))
				{
					return result;
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Posts with no remote-config lookup and no reply checking; returns the raw reply, or an empty
	 * string if post2 throws.
	 */
	public static String postLog(String mURL,JSONObject param)
	{
		String result = "";
		try{
			JSONObject par = param;
			if(par == null)
			{
				par = new JSONObject();
			}
			result = getSupport().post2(mURL, par);
			Logger.e(mURL + " 从服务器获取到数据>>" + result);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	 
}
