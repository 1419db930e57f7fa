/*
 * Picks one server root from a list of candidate hosts and applies it to the SDK's URL settings,
 * to the user implementation and, when present, to a class found by reflection. switchHost reuses
 * a host saved on an earlier run. Otherwise check takes the first candidate at once for a user who
 * already has an id, or probes every candidate in parallel and reports the first that answers with
 * status 1. activeUrl saves only the first host it is given with save true, so later reports
 * reapply that saved value. Test mode, read from the logger's sandbox config, rewrites the host to
 * an http test form.
 */
package com.games.gp.sdks.account.net;

import android.text.TextUtils;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.URLConfig;
import com.games.gp.sdks.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses the server root from a candidate list and pushes it to URLConfig, the user
 * implementation and, through reflection, com.obtalor.sdk.net.base.BaseUrlConfig. The first host
 * chosen is kept in shared preferences under "real_host" and reused on later runs.
 */
public class HostUtils {
    /**
     * Candidates for the current switchHost call; it is cleared and refilled on each call, and the
     * probes and every fallback to index 0 read it.
     */
    private static final ArrayList<String> urlList = new ArrayList<>();

    /**
     * Calls callback with true once a host is applied and never passes false. When no host is
     * saved, hosts must be non-empty, because every fallback uses its first entry.
     */
    public static void switchHost(final Action<Boolean> callback, ArrayList<String> hosts) {
        urlList.clear();
        urlList.addAll(hosts);

        // A saved https host skips probing entirely and is applied without being saved again.
        String historyActive = getHistoryActive();

        if (!TextUtils.isEmpty(historyActive)) {
            activeUrl(historyActive, false);
            callback.onResult(true);
        } else {
            // check can report more than once (a winning probe, then the fallback when the last
            // probe ends). This flag limits the callback to the first report, while activeUrl
            // still runs on each one.
            final AtomicBoolean IsSendCallback = new AtomicBoolean(false);
            try {
                check(new Action<String>() {
                    @Override
                    public void onResult(String url) {
                        activeUrl(url, true);
                        if (!IsSendCallback.get()) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            IsSendCallback.set(true);
                        }

                    }
                });
            } catch (Exception e) {
                // If check throws, the first candidate is applied and saved.
                activeUrl(urlList.get(0), true);
                if (!IsSendCallback.get()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    IsSendCallback.set(true);
                }
            }
        }
    }

    /**
     * Returns the saved value only if it starts with https, otherwise an empty string, so a saved
     * http or empty value counts as no host.
     */
    public static String getHistoryActive() {
        String host = DataCenter.GetStringFromSp("real_host", "");
        if (host.startsWith("https")) {
            return host;
        } else {
            return "";
        }
    }

    /**
     * With save true, a host already stored wins over url, so only the first reported host is saved.
     * Later reports from check, such as the fallback after every probe ends, reapply that same
     * stored host.
     */
    private static void activeUrl(String url, boolean save) {
        if (save) {
            String host = getHistoryActive();
            if (!TextUtils.isEmpty(host)) {
                url = host;
            } else {
                DataCenter.SetStringToSp("real_host", url);
            }
        }
        boolean testMode = isTestMode();
        Logger.i("isTestMode" + testMode);
        if (testMode) {
            String s = url.substring(7, url.indexOf("."));
            url = url.replace(s, s + "_test").replace("https", "http");
        }
        // The same url goes to three places. The reflective write is dropped silently if the class
        // or field cannot be found or set.
        URLConfig.SERVER_ROOT = url;
        GlobalHelper.getUserImpl().setHost(url);
        try {
            Class<?> WDBaseUrlConfig = Class.forName("com.obtalor.sdk.net.base.BaseUrlConfig");
            Field baseUrl = WDBaseUrlConfig.getDeclaredField("baseUrl");
            baseUrl.set(null, url);
        } catch (Exception ignored) {
        }
        // The toast appears only when a particular package is installed, while the log line is
        // written every time.
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test")) {
            GlobalHelper.showToast("当前host为：" + url);
        }
        Logger.i("当前host为：" + url);

    }

    /**
     * A user with a non-empty id and no saved host gets the first candidate with no network check.
     */
    private static void check(final Action<String> callback) throws InterruptedException {
        final String userId = GlobalHelper.getUserImpl().getUserId();
        final String historyActive = getHistoryActive();
        if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(historyActive)) {
            callback.onResult(urlList.get(0));
            Logger.i("老用户直接使用usapi");
        } else {
            // Each candidate gets a runner on the shared ThreadPool that submits its request to
            // this cached executor and waits at most 3000 ms, so a slow host counts as failed
            // after about three seconds.
            final ExecutorService executor = Executors.newCachedThreadPool();
            final AtomicInteger counter = new AtomicInteger(urlList.size());

            final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
            for (final String host : urlList) {
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Future<JSONObject> jsonObjectFuture = submitToPool(executor, host);
                        try {
                            // A failed request yields an empty JSONObject, so getInt throws here
                            // and the probe falls into the catch, the same as a timeout.
                            final JSONObject result = jsonObjectFuture.get(3000, TimeUnit.MILLISECONDS);
                            int status = result.getInt("status");
                            boolean isSuccess = status == 1;
                            if (isSuccess) {
                                // compareAndSet lets only the first successful response report a
                                // host; later successes only count down.
                                if (isGetSuccess.compareAndSet(false, true)) {
                                    JSONObject data = result.getJSONObject("data");
                                    if (data == null) {
                                        callback.onResult(host);
                                        // Returning here skips the countdown, so the fallback at
                                        // zero can no longer fire.
                                        return;
                                    }
                                    String api = data.optString("api");
                                    if (api == null || "".equals(api)) {
                                        callback.onResult(host);
                                    } else {
                                        String url;
                                        if (api.endsWith("/")) {
                                            url = "https://" + api;
                                        } else {
                                            url = "https://" + api + "/";
                                        }
                                        callback.onResult(url);
                                    }

                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // cancel(true) interrupts the request task if it is still running.
                            jsonObjectFuture.cancel(true);
                        }
                        // The last probe to finish reports the first candidate, whatever its own
                        // result. After an earlier success, activeUrl replaces that candidate with
                        // the saved winner.
                        int i = counter.decrementAndGet();
                        if (i == 0) {
                            callback.onResult(urlList.get(0));
                        }
                    }
                });
            }

        }
    }

    /**
     * Posts to host + /game/nodeCheck with a null JSON parameter and parses the reply. Any
     * exception returns an empty JSONObject rather than failing the future.
     */
    private static Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        return executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = host + "/game/nodeCheck";
                try {
                    JSONObject param = null;
                    String check = GPHttp.postString(url, "", param);
                    Logger.i("check return :" + check);
                    return new JSONObject(check);
                } catch (Exception ignored) {
                    return new JSONObject();
                }
            }
        });
    }

    /**
     * True only when the sandbox config has an entry with the given name whose state is true. The
     * first matching name decides. A null config, no match or any parse error gives false.
     */
    private static boolean isTestMode() {
        try {
            JSONArray senBoxConfig = Logger.getSenBoxConfig();
            if (senBoxConfig == null) {
                return false;
            }
            Logger.i("config:" + senBoxConfig.toString());
            for (int i = 0; i < senBoxConfig.length(); i++) {
                JSONObject jsonObject = senBoxConfig.getJSONObject(i);
                if (jsonObject.getString("name").equals("测试日志上传")) {
                    return jsonObject.getBoolean("state");
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
