/*
 * Launches with a served config of two pools and waits until a video ad is ready for site -1 and
 * an AD-type ad is ready for site 0. It then checks that the config was cached and that a loaded
 * result for video-unit was posted to the ad log. The second half turns disableAdLog on through
 * param_config and checks that a show and the reload after it add no log posts.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 with the server answering, and the ad-result log (job 13) of what the pools do. */
public class AdConfigTest extends AppTest {
    /**
     * Also used by AdConfigFallbackTest to seed its cache. Each ad_detail entry is a
     * pipe-separated record, and the tests match its unit name (video-unit, inter-unit, gmg-unit)
     * in the cache and in the log posts.
     */
    static final String CONFIG = "{\"coverParam\":[{\"site\":0,\"rate\":100,\"limit\":5}],\"data\":["
            + "{\"pool_type\":1,\"retryTimes\":3,\"batchSize\":3,\"pos_control\":\"\","
            + "\"ad_detail\":[\"admob|app-1|key-1|video-unit|1|10|5\"]},"
            + "{\"pool_type\":0,\"retryTimes\":3,\"batchSize\":3,\"pos_control\":\"\","
            + "\"ad_detail\":[\"admob|app-1|key-1|inter-unit|0|10|5\",\"gmg|gmg|gmg|gmg-unit|0|10|1\"]}]}";
    private static final String LOG = "log/sdkAdlog";

    @Test
    public void serverConfigFillsThePoolsAndTheirResultsAreLogged() throws Exception {
        AdsHost.launchWithAdConfig(CONFIG);
        waitForReadyVideo();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(0, PushType.AD);
            }
        });
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("__ads_configs__", 0)
                .getString("ad_config_cache_pre", "").contains("video-unit"));

        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loadedLog() != null;
            }
        });
        JSONObject log = loadedLog();
        assertEquals("admob", log.getString("type"));
        assertEquals("1", log.getString("ad_type"));
        assertEquals("0", log.getString("site"));

        // The game takes the packs params with disableAdLog 1: a play and the reload after it log nothing.
        AppHost.server.setData("param_config", "{\"param\":{\"disableAdLog\":1},\"events\":[]}");
        GlobalHelper.getUserImpl().getParamConfig();
        AdsHost.waitForWorkers();
        // The baseline is taken only after waitForWorkers, so it already counts any posts made
        // before the switch. The ShowAd call, its AdvertSuccess callback and the reload must leave
        // this count unchanged.
        int sent = AppHost.server.received(LOG).size();
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        js.ShowAd("-1");
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('-1')");
        waitForReadyVideo();
        AdsHost.waitForWorkers();
        assertEquals(sent, AppHost.server.received(LOG).size());
    }

    private static void waitForReadyVideo() throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(-1, PushType.Video);
            }
        });
    }

    /**
     * Returns the first ad-log post whose result is loaded and whose unit is video-unit. It
     * returns null until that post arrives, which the caller's wait depends on.
     */
    private static JSONObject loadedLog() {
        for (JSONObject body : AppHost.server.received(LOG)) {
            if ("loaded".equals(body.optString("result")) && "video-unit".equals(body.optString("unit"))) {
                return body;
            }
        }
        return null;
    }
}
