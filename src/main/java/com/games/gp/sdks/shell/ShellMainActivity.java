/*
 * Runs the launcher screen, which sets up the SDK and then either shows a promotion wall or starts
 * the game activity. onCreate registers the global user and connection callbacks and starts the
 * host check. It also launches a background thread that blocks on a two-count latch: one count
 * comes from the end of onCreate and the other from the storage-permission path. When both counts
 * arrive, that thread loads the shell data and either builds a ShellAdapter view or posts
 * MSG_ENTER_GAME_REAL. Entering the game goes through realEnterGame, which waits for a successful
 * host check and any forced parameter fetch before _realEnterGame starts the game and exit clears
 * the static instance.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.Constants;
import com.games.gp.sdks.CrashHandler;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IConnect;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.PayLogManager;
import com.games.gp.sdks.PermissionUtils;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.ui.TipsDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obtalor.sdk.heart.HeartManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One live launcher is tracked through the static instance field. It is set near the end of
 * onCreate and cleared by exit, and the code that leads into the game checks it for null first.
 */
public class ShellMainActivity extends Activity {
    public ShellAdapter adapter;
    public static ShellMainActivity instance;
    /**
     * The waiting thread needs two countDown calls before it proceeds: one posted at the end of
     * onCreate and one from whichever permission branch runs. Extra MSG_ENTER_GAME messages, such
     * as a grant callback followed by onRequestPermissionsResult, change nothing, because
     * countDown on a latch already at zero does nothing.
     */
    private CountDownLatch mLatch = new CountDownLatch(2);
    /**
     * Set in onDestroy and only logged when MSG_ENTER_GAME_REAL is handled.
     */
    private boolean isDestroy = false;
    private static final int MSG_ENTER_GAME = 1;
    private static final int MSG_ENTER_GAME_REAL = 2;
    /**
     * Created as a field during construction, so the handler is bound to the main looper. Every
     * message runs on the UI thread after onCreate has returned and set instance.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME:
                    Logger.i("countDown: " + mLatch.getCount());
                    mLatch.countDown();
                    break;
                case MSG_ENTER_GAME_REAL:
                    Logger.i("isDestroy?" + isDestroy);
                    Logger.i("instance?" + instance);
                    // exit nulls instance once the game has started, so a late message here starts
                    // nothing.
                    if (instance == null) {
                        return;
                    }
                    ShellManager.entryGame(instance);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Counted down only when checkHost reports true. realEnterGame blocks on this latch, so the
     * game is entered only after a host check has succeeded.
     */
    private CountDownLatch mHostGetLatch = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the ad SDK already holds a context, the launcher finishes at once and runs none of
        // the setup below.
        if (AdSDKApi.GetContext() != null ) {
            finish();
            return;
        }
        PayLogManager.gameStartTime = System.currentTimeMillis();
        GlobalHelper.setCurrentActivity(this);
        GlobalHelper.setUserImpl(new UserImpl());
        GlobalHelper.setConnectImpl(new IConnect() {
            @Override
            public void onGotPacksList(String packsArr) {
                try {
                    JSONObject jsonObject = new JSONObject(packsArr);

                    // Each setting under "param" is applied only when its key is present. A
                    // disableAdLog of 1 turns ad logging off and any other value turns it on; for
                    // example, 0 sets isSendLog to true.
                    JSONObject param = jsonObject.optJSONObject("param");
                    if (param != null) {
                        if (param.has("sys_events")) {
                            int sysEvents = param.getInt("sys_events");
                            DataCenter.SetIntToSp("sys_events_send",sysEvents);
                        }
                        if (param.has("heartRate")){
                            int heartRate = param.getInt("heartRate");
                            HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(),heartRate);
                        }
                        if (param.has("disableAdLog")) {
                            int disableAdLog = param.getInt("disableAdLog");
                            Constants.isSendLog = disableAdLog != 1;
                        }
                    }

                    JSONArray events = jsonObject.optJSONArray("events");
                    if (events!=null) {
                        GameEventsSwichManager.setEventSwitchs(events);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    JSONObject jsonObject = new JSONObject();
                    // Guide step -20 records whether a non-empty packs string arrived; for
                    // example, null or "" gives a result of false.
                    jsonObject.put("id", -20);
                    jsonObject.put("result", !TextUtils.isEmpty(packsArr));
                    AppLog.reportSDKEvents("guide", jsonObject.toString());
                } catch (Exception ex) {
                }

            }

            @Override
            public void onRegResult(boolean result) {
                NetChecker.SendRegResult(result);
                AppLog.installTracking();
                // A successful registration is reported as both "reg" and "success", so
                // login-success counts include new registrations.
                if (result) {
                    FacebookShareManager.sendCompletedRegistrationEvent();
                    AppLog.reportSDKEvents("_loginEvent","reg");
                    AppLog.reportSDKEvents("_loginEvent","success");
                } else {
                    AppLog.reportSDKEvents("_loginEvent","reg_fail");
                }
            }

            @Override
            public void onLoginResult(boolean result) {
                NetChecker.SendLoginResult(result);
                AppLog.installTracking();
                if (result) {
                    AppLog.reportSDKEvents("_loginEvent","success");
                } else {
                    AppLog.reportSDKEvents("_loginEvent","fail");
                }
            }

            @Override
            public String getRemoteStringParam(String key, String defVal) {
                return GPSDK.getRemoteStringParam(key, defVal);
            }
        });

        // A false result does nothing, which leaves mHostGetLatch at one, so any later
        // realEnterGame thread keeps waiting.
        GlobalHelper.getUserImpl().checkHost(new Action<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                if (arg) {
                    AppLog.initLog(ShellMainActivity.this);
                    AppLog.reportSDKEvents("_startup", "");
                    mHostGetLatch.countDown();
                }
            }
        });

        DataCenter.loadAndAddGameTimes();

        try {
            CrashHandler.getInstance().init();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This thread runs off the UI thread because it blocks on mLatch and because
        // checkShellData makes the shell-data network request. Its UI work goes back through
        // runOnUiThread or the handler.
        Thread wait = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "await");
                try {
                    mLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("Unity", "await finish");
                // The promotion wall, when there is one to show, enters the game from its close
                // button and items; otherwise the game is entered at once.
                if (ShellManager.checkShellData(ShellMainActivity.this) && DataCenter.GetIntFromSp("isShow", 0) == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new ShellAdapter();
                            setContentView(adapter.initView(ShellMainActivity.this));
                        }
                    });
                } else {
                    // Posted through the handler so that entryGame runs on the UI thread behind
                    // the null check on instance.
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
                }
            }
        });
        wait.start();

        try {
            // The FCM token is only logged here, and the remote config module starts on its own
            // thread. Any throwable is printed so that startup continues.
            if (DataCenter.isFcm(this)) {
                String fcmToken = FirebaseInstanceId.getInstance().getToken();
                Log.e("Unity", "FCM Token:" + fcmToken);
                Thread remoteThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseRemoteConfigManager.initModule();
                    }
                });
                remoteThread.start();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // When the manifest flag tells the Unity player to skip its own permission dialog, this
        // shell asks for storage access itself. Otherwise the permission count is sent at once.
        boolean isSdkPermission = Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false);
        if (isSdkPermission && PermissionUtils.hasStoragePermissionNeedToRequest(this)) {
            Log.e("Unity", "check permission by sdk shell");
            // showTipFlag stays "true" until the first permission result, so the explanation
            // dialog always appears on the first request. After that it appears only if
            // PermissionUtils says the permission can still be requested.
            String strFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
            if ("true".equals(strFlag) || PermissionUtils.CanRequestStoragePermission(this)) {
                Log.e("Unity", "obb read error");

                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity", "onPermissionGranted: " + requestCode);
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                AlertDialog alert = builder.create();
                // The dialog cannot be dismissed without pressing ok, so this branch's latch count
                // can only arrive through the permission request.
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                alert.show();

            } else {
                // Nothing can be requested here, so the permission count is given at once and the
                // game proceeds without storage access.
                Log.i("Unity", "on no permission check");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        } else {
            Log.e("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape means wider than tall; for example, 1920x1080 gives true, and equal sides
        // count as portrait.
        boolean isHorizontal = metrics.widthPixels > metrics.heightPixels;
        GPSDK.staIshorizontal = isHorizontal;

        // This must run before setContentView, which is only called later from the waiting thread.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.initLog(ShellMainActivity.this);
        Logger.i("onCreate");

        // Set before any handler message is processed, because those messages run on the UI thread
        // after onCreate returns.
        instance = this;
        DataCenter.InitSp(this);
        getAdvertisingId();
        // Supplies the first of the two latch counts.
        mHandler.sendEmptyMessage(MSG_ENTER_GAME);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);
        boolean shouldShow = false;
        // shouldShow becomes true if any denied permission may still be asked for, meaning it was
        // denied without "never ask again". Grants and permanent denials leave it false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //User has denied from permission dialog
                    shouldShow = true;
                }
            }
        }

        // Cleared on any result, so later launches show the explanation dialog only when
        // PermissionUtils reports that the permission can be requested.
        DataCenter.SetStringToSp("showTipFlag", "false");
        if (shouldShow) {
            //User has denied permission, but not clicked on Never Ask Again, so we can still request for permission.
            Log.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // Enter Game gives up on the permission and supplies the latch count. Ask Again
            // repeats the request, and that request's result comes back through this method.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                        }
                    });
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
            alert.show();

        } else {
            // Every permission was either granted or permanently denied, so the count is given
            // without a dialog.
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }


    }

    /**
     * AdvertisingIdClient blocks, so it is called off the main thread. The id is cached under
     * "__AdvertisingId__", and any failure leaves the stored value unchanged.
     */
    private void getAdvertisingId() {

        Thread adIdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String adId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
                    DataCenter.SetStringToSp("__AdvertisingId__", adId);
                    Logger.d("AAID:" + adId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adIdThread.start();
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * Each call starts a new thread, so the Retry button can run the whole sequence again. The
     * thread waits for the host check, then asks getParam whether the game may start. Both
     * outcomes move to the UI thread, and the error dialog is skipped if the activity is finishing
     * or destroyed.
     */
    public void realEnterGame(final Activity activity) {
        Thread wait = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mHostGetLatch.getCount() > 0) {
                    try {
                        mHostGetLatch.await();
                    } catch (Throwable e) {
                    }
                }

                Action<Boolean> action = new Action<Boolean>() {

                    @Override
                    public void onResult(Boolean arg) {
                        if (arg) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    _realEnterGame(activity);
                                }
                            });
                        } else {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                                        TipsDialog.show(activity, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                realEnterGame(activity);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                };
                getParam(action);
            }
        });
        wait.start();
    }

    /**
     * When parameters are not forced, reports true at once on the caller's thread. Otherwise it
     * fetches the parameter config on the thread pool and reports false for an empty or null
     * result. The callback's thread therefore varies, which is why realEnterGame moves both
     * outcomes to the UI thread.
     */
    private void getParam(final Action<Boolean> callback) {

        final boolean isForceParam = GlobalHelper.getUserImpl().forceParamConfig();
        Logger.i("isForceParam:" + isForceParam);

        if (!isForceParam) {
            callback.onResult(true);
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final String paramJson = GlobalHelper.getUserImpl().getParamConfig();

                if (isForceParam) {
                    if (TextUtils.isEmpty(paramJson)) {
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                    return;
                }
            }
        });
    }

    /**
     * Reports guide step -40, starts the game activity by its action within this package, then
     * closes the launcher through exit. A null instance means exit has already run, so a second
     * call does not start the game twice.
     */
    public void _realEnterGame(Activity activity) {
        Log.i("Unity", "enter : " + instance);
        if (instance == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", -40);
            AppLog.reportSDKEvents("guide", jsonObject.toString());
        } catch (Exception ex) {
        }

        Intent intent = new Intent();
        intent.setAction("com.games.gp.gameAct");
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        exit();
    }

    /**
     * Removing pending MSG_ENTER_GAME_REAL messages stops a queued entry from calling into the
     * finished activity. instance is nulled even when it is already null, so repeated calls do
     * nothing.
     */
    public static void exit() {
        if (instance != null) {
            instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            instance.finish();
        }

        instance = null;
    }

}
