/*
 * Drives the app log pipeline. initLog restores the log-id counter, then flushes cached logs at
 * once and every five minutes after. reportSDKEvents and reportGameLog check a stored flag or an
 * allowed-event list before handing a GameLog to AppLogReport. installTracking posts an install
 * record once, with a limited number of retries.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.LogUrlConfig;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AppLog {
    /**
     * Counts the retries made in this process; when it reaches three, no further attempt is made.
     */
    private static final AtomicInteger retryTime = new AtomicInteger(0);
    /**
     * Set while a tracking request is in flight, so any concurrent call returns at once.
     */
    private static final AtomicBoolean isSending = new AtomicBoolean(false);

    public static void initLog(Context context) {
        // Restores the last saved id before any log is created. Ids then keep rising across
        // launches instead of restarting at 2.
        IDCreator.initCreator();

        AppLogCache.flushLog(context);

        // flush cached logs every five minutes
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
            }
        }, 300000L, 300000L);
    }

    public static void reportSDKEvents(String group, String arg) {
        // A stored 0 turns SDK events off; when nothing is stored the default of 1 lets them
        // through.
        if(DataCenter.GetIntFromSp("sys_events_send", 1) == 0) {

            Logger.i("SDK事件("+group+"-"+arg+")不需要发送， 服务器未开启");
            return;
        }

        AppLogReport.sendLog(new GameLog(group, arg));
    }

    public static void reportGameLog(String group, String arg) {
        // Only groups in GameEventsSwichManager's allowed list are sent, matched without regard to
        // case; an empty list sends nothing.
        if(!GameEventsSwichManager.checkCanUpload(group)) {

            Logger.i("事件("+group+")不需要发送， 服务器未开启");
            return;
        }

        AppLogReport.sendLog(new GameLog(group, arg));
    }

    public static void installTracking() {
        if (isSending.get())
            return;

        isSending.set(true);

        if (retryTime.get() >= 3 )
            return;
        // This counter persists across launches and allows at most six failed attempts in total. A
        // success sets it to 6, so tracking is not sent again.
        int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0);
        if (retryTimes >= 6)
            return;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("install_ts", Utils.getFirstInstallTime());
                    jsonObject.put("os", "android");
                    jsonObject.put("os_version", Build.VERSION.RELEASE + "");
                    jsonObject.put("brand",Build.BRAND);
                } catch (Exception e) {
                }
                // An empty response counts as a failure; any non-empty response counts as success.
                String ret = GPHttp.postLog(LogUrlConfig.URL_TRACKING, jsonObject);
                if(TextUtils.isEmpty(ret)){
                    DataCenter.SetIntToSp("retryTimes", retryTimes + 1);
                    retryTime.getAndIncrement();
                    try {
                        // Waits three seconds on the pool thread before retrying. Three failures
                        // in one process take about nine seconds, and then the retry call returns
                        // at the retryTime check.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // release the flag so the retry call is not skipped
                    isSending.set(false);
                    AppLog.installTracking();
                    return;
                }else{
                    DataCenter.SetIntToSp("retryTimes", 6);
                }

                isSending.set(false);
            }
        });
    }



}
