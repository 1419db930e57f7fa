/*
 * Runs the ad-config fetch against a server that answers with text that is not JSON. After 29
 * seconds of idle main-looper time there must still be only one request and no ready video ad. A
 * cached config is then written, and one more second brings a second request, after which a video
 * ad becomes ready.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Looper;

import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 11 with the server failing: with no cache and no default it asks again 30 s later; then the cache is used. */
public class AdConfigFallbackTest extends AppTest {
    private static final String PATH = "biddingad/getBiddingConfig";

    @Test
    public void failingServerRetriesIn30SecondsThenUsesTheCache() throws Exception {
        AdsHost.launchWithAdConfig("not json");
        AppHost.waitFor(requests(1), 20000);
        AdsHost.waitForWorkers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        AdsHost.waitForWorkers();
        assertEquals(1, AppHost.server.received(PATH).size());
        assertFalse(LAdsAPI.hasReadyAd(-1, PushType.Video));

        // The cache value is CONFIG with "status":1 spliced in. substring(1) drops CONFIG's own
        // opening brace, so the result stays a single JSON object.
        RuntimeEnvironment.getApplication().getSharedPreferences("__ads_configs__", 0).edit()
                .putString("ad_config_cache_pre", "{\"status\":1," + AdConfigTest.CONFIG.substring(1)).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(requests(2), 20000);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(-1, PushType.Video);
            }
        });
    }

    /**
     * A wait condition that holds once the server has received at least n requests on the config
     * path, so the same helper serves the first fetch and the retry.
     */
    private static Callable<Boolean> requests(final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.server.received(PATH).size() >= n;
            }
        };
    }
}
