/*
 * Wraps Firebase Remote Config. initModule gets the instance and starts a fetch-then-activate
 * chain. Its completion handler stores selected values in shared preferences, starts the
 * heartbeat, may show an update dialog, and then opens a one-shot latch. waitRemoteConfig blocks
 * on that latch. The listener is added without an executor, so Tasks delivers it on the main
 * thread, and waiting there before completion would block that delivery. The typed getters return
 * their default until init succeeds or when a key's string value is empty.
 */
package com.games.gp.sdks.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.obtalor.sdk.heart.HeartManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class FirebaseRemoteConfigManager {
	/**
	 * Null until initModule obtains the instance. Every getter goes through isHasKey, which
	 * returns false while this is null, so reads before init give defaults.
	 */
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Count of one, so the first countDown releases every current and future waiter. It is counted
	 * down on init failure, or once the fetch completes whether it succeeded or not.
	 */
	private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

	public static String waitRemoteConfig(String key, String defValue) {
		// Fast path: once the latch is open, read directly without entering await.
		if (mRemoteConfigLatch.getCount() == 0) {
			return getString(key, defValue);
		}
		try {
			// Waits with no timeout. If interrupted, the exception is printed and the value is
			// read anyway, which may still be the default.
			mRemoteConfigLatch.await();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return getString(key, defValue);
	}

	public static void initModule() {
		try {
			// If this throws, mFirebaseRemoteConfig stays null and the waiters are released at once
			// with the defaults.
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(3600).build();
			// Not awaited before the fetch starts; the fetch passes its own 3600-second interval
			// explicitly.
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
			fetchConfig();
		} catch (Exception e) {
			e.printStackTrace();
			// Reports failure and opens the latch, so waitRemoteConfig never blocks after a failed
			// init.
			GPHttp.setRemoteConfigComplete(false);
			mRemoteConfigLatch.countDown();
		}
	}

	private static void fetchConfig() {
		Logger.i("RemoteConfig fetchConfig");
		// Fetched values older than 3600 seconds are refetched. The result counts only once the
		// fetched values are activated.
		mFirebaseRemoteConfig.fetch(3600).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
			@Override
			public Task<Boolean> then(Void unused) {
				// Runs only if the fetch succeeded, so task.isSuccessful below is true only when
				// both fetch and activate succeeded.
				return mFirebaseRemoteConfig.activate();
			}
		}).addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				Logger.i("RemoteConfig onComplete " + task.isSuccessful());
				// Set before the latch opens, so released waiters already see the status.
				GPHttp.setRemoteConfigComplete(task.isSuccessful());
				if (task.isSuccessful()) {
					// Presence here uses the map of all keys rather than isHasKey's non-empty
					// test. Each key has its own try, so one bad value does not skip the others.
					Map<String, FirebaseRemoteConfigValue> all = mFirebaseRemoteConfig.getAll();
					try {
						if (all.containsKey("loadTypeV2")) {
							// Narrowed to int and stored so getLoadType can fall back to it when
							// the live value is missing.
							DataCenter.SetIntToSp("loadTypeV2", (int)mFirebaseRemoteConfig.getLong("loadTypeV2"));
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					try {
						if (all.containsKey("sys_events")) {
							// Stored under sys_events_send, a different name than the remote key.
							DataCenter.SetIntToSp("sys_events_send", (int)mFirebaseRemoteConfig.getLong("sys_events"));
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					try {
						if (all.containsKey("heartRate")) {
							long heartRate = mFirebaseRemoteConfig.getLong("heartRate");
							// Needs a current activity. If none, the exception is caught and only
							// the heartbeat start is skipped.
							HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), (int)heartRate);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					//检测更新
					checkUpdate();
				}
				try {
					// Opens only after the preference writes and the update check, so released
					// waiters see the stored values.
					mRemoteConfigLatch.countDown();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					// Logs every key with its string value; failures here are ignored.
					Map<String, FirebaseRemoteConfigValue> all = mFirebaseRemoteConfig.getAll();
					for (String key : all.keySet()) {
						Logger.i(key + " => " + mFirebaseRemoteConfig.getString(key));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Uses the live loadTypeV2 if set, else the stored copy, else 2 on a 2G network and 0
	 * otherwise. -1 marks "not set", so a configured -1 also falls through. On 2G with a remote
	 * value of 1, the result is 1.
	 */
	public static int getLoadType() {
		int loadtype = 0;
		try {
			if (Sysgetter.is2GNet(AdSDKApi.GetContext())) {
				loadtype = 2;
			}

			long l = getLong("loadTypeV2", -1);
			if (l == -1) {
				l = DataCenter.GetIntFromSp("loadTypeV2", -1);
			}
			if (l != -1) {
				return (int) l;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadtype;
	}

	private static void checkUpdate() {
		try {
			if (!isHasKey("checkUpdate")) return;
			String verinfo = mFirebaseRemoteConfig.getString("checkUpdate");
			Logger.i("updateFlags=>" + verinfo);
			// Expects "type_code", e.g. "2_150": type 2 forces the update, and the dialog shows
			// when the installed version code is below 150. A value with no underscore or with
			// non-numeric parts throws and is caught, so no dialog shows.
			String[] split = verinfo.split("_");
			int type = Integer.parseInt(split[0]);
			int code = Integer.parseInt(split[1]);
			int curcode = Utils.getVersionCode(AdSDKApi.GetContext());
			if (curcode < code) {
				showUpdateDialog(type == 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showUpdateDialog(final boolean forceUpdate) {
		Activity context = AdSDKApi.GetContext();
		String title = Res.getString(context, "lab_update_tips");
		String message = Res.getString(context, "lab_update_content_gp");
		String btnConfirm = Res.getString(context, "lab_update_msg");
		String btnCancel = Res.getString(context, "lab_cancel");

		// Any of the four fields in the updateMsg JSON overrides the resource text. Malformed JSON
		// keeps all the resource texts.
		try {
			String updateMsg_str = getString("updateMsg", "");
			if (!TextUtils.isEmpty(updateMsg_str)) {
				JSONObject jsonObject = new JSONObject(updateMsg_str);
				title = jsonObject.optString("title", title);
				message = jsonObject.optString("message", message);
				btnConfirm = jsonObject.optString("btnConfirm", btnConfirm);
				btnCancel = jsonObject.optString("btnCancel", btnCancel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				GPSDK.jumpToGPUpdate();
				// For a forced update, either button exits the process. Because the dialog cannot
				// be cancelled otherwise, the user cannot keep playing.
				if (forceUpdate) {
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				if (forceUpdate) {
					System.exit(0);
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * A key counts as present only if its string value is non-empty. A key set to "" therefore
	 * reads as missing, and every getter returns its default.
	 */
	public static boolean isHasKey(String key) {
		try {
			if (mFirebaseRemoteConfig == null) {
				return false;
			}

			String value = mFirebaseRemoteConfig.getString(key);
			return !TextUtils.isEmpty(value);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean getBoolean(String key, boolean defValue) {
		if (!isHasKey(key)) {
			return defValue;
		}
		if (mFirebaseRemoteConfig == null) {
			return defValue;
		}
		return mFirebaseRemoteConfig.getBoolean(key);
	}

	public static String getString(String key, String defValue) {
		if (!isHasKey(key)) {
			return defValue;
		}
		if (mFirebaseRemoteConfig == null) {
			return defValue;
		}
		return mFirebaseRemoteConfig.getString(key);
	}

	public static long getLong(String key, long defValue) {
		if (!isHasKey(key)) {
			return defValue;
		}
		if (mFirebaseRemoteConfig == null) {
			return defValue;
		}
		return mFirebaseRemoteConfig.getLong(key);
	}

	public static double getDouble(String key, double defValue) {
		if (!isHasKey(key)) {
			return defValue;
		}
		if (mFirebaseRemoteConfig == null) {
			return defValue;
		}
		return mFirebaseRemoteConfig.getDouble(key);
	}
}
