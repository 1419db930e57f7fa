package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** What the ads tests share: a launch with an ad config on the stand-in, and waits on the app's work. */
public class AdsHost {

    /** Launches the app with this ad config (the stand-in's ad_config data). */
    public static MainActivity launchWithAdConfig(String config) throws Exception {
        AppHost.startServer().setData("ad_config", config);
        AppHost.storeHost();
        return AppHost.launch();
    }

    /** Waits until the SDK's worker pool has run every task handed to it so far, then runs what they posted. */
    public static void waitForWorkers() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == pool.getTaskCount();
            }
        });
    }

    /** The last javascript: URL the app loaded into the game's WebView. */
    public static String lastJs() {
        return shadowOf(MainActivity.webView).getLastLoadedUrl();
    }

    /** Waits until the app loads this URL into the game's WebView. */
    public static void waitForJs(final String url) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(lastJs());
            }
        });
    }
}
