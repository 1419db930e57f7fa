/*
 * Main activity that boots the SDK. In onCreate it installs a default user implementation and a
 * connection callback object when none is registered, records itself as the current activity, and
 * starts home-key watching, ads, platform and analytics work. First-launch tracking is deferred by
 * one second onto the thread pool. The connection callbacks turn login, registration and pack-list
 * results into analytics events and runtime switches. Lifecycle hooks report guide events (-60 on
 * pause, -70 on resume) and flush the log cache, and activity results go to registered listeners
 * before LEventsManager sees them.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.obtalor.sdk.heart.HeartManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKMainActivity extends Activity {

	/**
	 * Static handle to the most recently created instance, read by the background tasks started in
	 * onCreate.
	 */
	public static SDKMainActivity mainAct;

	private Handler mHandler = new Handler();

	/**
	 * When true at the next onResume, a return from the group page is reported and the flag is
	 * reset to false.
	 */
	public static boolean isJumpToFBGroup = false;

	private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<>();

	public void addActivityResultListener(OnResultListener listener) {
		Logger.e("addActivityResultListener  >>" + listener);
		// Listeners are compared with equals, so adding the same one twice keeps a single entry.
		if (mActivityResultCallbacks.contains(listener))
			return;
		Logger.e("addActivityResultListener success");
		mActivityResultCallbacks.add(listener);
	}

	public void removeActivityResultListener(OnResultListener listener) {
		Logger.e("removeActivityResultListener  >>" + listener);

		mActivityResultCallbacks.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GlobalHelper.getUserImpl() == null) {
			UserImpl impl = new UserImpl();
			GlobalHelper.setUserImpl(impl);
		}


		if (GlobalHelper.getConnectImpl() == null) {
			GlobalHelper.setConnectImpl(new IConnect() {

				@Override
				public String getRemoteStringParam(String key, String defaultValue) {
					return GPSDK.getRemoteStringParam(key, defaultValue);
				}

				@Override
				public void onLoginResult(boolean success) {
					NetChecker.SendLoginResult(success);
					AppLog.installTracking();
					if (success) {
						AppLog.reportSDKEvents("_loginEvent", "success");
					} else {
						AppLog.reportSDKEvents("_loginEvent", "fail");
					}
				}

				@Override
				public void onRegResult(boolean success) {
					NetChecker.SendRegResult(success);
					AppLog.installTracking();
					// A successful registration also counts as a successful login and reports both
					// events.
					if (success) {
						FacebookShareManager.sendCompletedRegistrationEvent();
						AppLog.reportSDKEvents("_loginEvent", "reg");
						AppLog.reportSDKEvents("_loginEvent", "success");
					} else {
						AppLog.reportSDKEvents("_loginEvent", "reg_fail");
					}
				}

				@Override
				public void onGotPacksList(String packsList) {
					try {
						JSONObject origin = new JSONObject(packsList);
						JSONObject param = origin.optJSONObject("param");
						if (param != null) {
							if (param.has("sys_events")) {
								// getInt throws on a non-numeric value, which jumps to the catch
								// and skips every later key and the events array, e.g. heartRate
								// after a bad sys_events.
								int sys_events = param.getInt("sys_events");
								DataCenter.SetIntToSp("sys_events_send", sys_events);
							}
							if (param.has("heartRate")) {
								int heartRate = param.getInt("heartRate");
								HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), heartRate);
							}
							if (param.has("disableAdLog")) {
								int disableAdLog = param.getInt("disableAdLog");
								// Only the value 1 turns logging off; any other integer, e.g. 0 or
								// 2, turns it on.
								Constants.isSendLog = (disableAdLog != 1);
							}

						}
						JSONArray events = origin.optJSONArray("events");
						if (events != null) {
							GameEventsSwichManager.setEventSwitchs(events);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Runs even if parsing failed; result is true for any non-empty string,
						// including malformed JSON.
						JSONObject params = new JSONObject();
						params.put("id", -20);
						params.put("result", !TextUtils.isEmpty(packsList));
						AppLog.reportSDKEvents("guide", params.toString());
					} catch (Exception e) {

					}
				}

			});
		}
		mainAct = this;
		GlobalHelper.setCurrentActivity(this);
		DoInit();
		LAdsAPI.InitSDK();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread; the event name carries the network label and the value
				// carries the state code, e.g. NetTypes_4G with 13 for LTE.
				String[] p  = Sysgetter.getNetworkClass(mainAct);
				if(p.length != 2){
					return;
				}
				FirebaseAnalystics.Send("NetTypes_" + p[0], p[1]);
			}
		}).start();

		// After one second the main-thread handler hands the work to the thread pool, so the
		// launch tracking runs off the UI thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ThreadPool.getThreadPool().execute(new Runnable() {
					public void run() {
						DataCenter.setFirstEnter();
						if (DataCenter.isFirstGame()) {
							FirebaseAnalystics.Send("FirstLogin", "");
							if(GPSDK.isInstallFB()){
								FirebaseAnalystics.Send("fb_IsInstall", "");
							}
						}
						// ReLogin is sent on every launch, while FirstLogin is sent only when
						// isFirstGame reports a first game.
						FirebaseAnalystics.Send("ReLogin", "");
						ExitPushManager.getInstance().Initialize(mainAct);
                       
					}
				});
			}
		}, 1000);

		PlatManager.getPlat().initialize(this);
		FacebookShareManager.sendAppActivatedEvent();
		ThreadPool.getThreadPool().execute(new Runnable() {
			public void run() { // flush pay log
				PayLogManager.flush();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	private void DoInit() {
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				LogCache.flush();
			}

			@Override
			public void onHomeLongPressed() {
				LogCache.flush();
			}
		});
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("Unity", "onPause");
		try {
			JSONObject params = new JSONObject();
			params.put("id", -60);
			AppLog.reportSDKEvents("guide", params.toString());
		} catch (Exception e) {

		}
		LogCache.flush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			JSONObject params = new JSONObject();
			params.put("id", -70);
			AppLog.reportSDKEvents("guide", params.toString());
		} catch (Exception e) {

		}
		if (isJumpToFBGroup) { // from FB Group
			FirebaseAnalystics.Send("JoinFBGrop", "Back");
		}
		isJumpToFBGroup = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// One ActivityResultData object is built and handed to every non-null listener, each with
		// success true, before LEventsManager and the superclass are called.
		if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
			ActivityResultData result = new ActivityResultData();
			result.requestCode = requestCode;
			result.resultCode = resultCode;
			result.intent = data;
			for (int i = 0; i < mActivityResultCallbacks.size(); i++) {
				OnResultListener listener = mActivityResultCallbacks.get(i);
				if (listener != null) {
					listener.OnResult(true, result);
				}
			}
		}

		LEventsManager.sendOnActivityResult(this, requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setContentView(View view) {

		/** Fit notch screen */
		View notchView = ScreenManager.fitNotch(this, view);
		// Falls back to the original view when fitNotch returns null.
		super.setContentView(notchView != null ? notchView : view);
	}
}
