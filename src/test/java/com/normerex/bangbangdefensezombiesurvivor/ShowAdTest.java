package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Looper;

import com.games.gp.sdks.ad.core.AdHelper;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Job 2: AndroidJS.ShowAd on AdMob rewarded video and interstitial, and the rules that refuse one. */
public class ShowAdTest extends AppTest {
    // Site 0 plays, site 1 never passes the rate, site 2 allows one play a day, site 7 has no cover param.
    private static final String CONFIG = "{\"coverParam\":[{\"site\":0,\"rate\":100,\"limit\":5},"
            + "{\"site\":1,\"rate\":-1,\"limit\":5},{\"site\":2,\"rate\":100,\"limit\":1}],\"data\":["
            + "{\"pool_type\":1,\"ad_detail\":[\"admob|app-1|key-1|video-unit|1|1|5\"]},"
            + "{\"pool_type\":0,\"ad_detail\":[\"admob|app-1|key-1|inter-unit|0|10|5\"]}]}";

    @Test
    public void showAdEndsInAdvertSuccessOrAdvertFail() throws Exception {
        AdsHost.launchWithAdConfig(CONFIG);
        waitForReady(-1, PushType.Video);
        waitForReady(0, PushType.AD);
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");

        // Position -1 plays the rewarded video and 0 the interstitial, as the readiness waits
        // above show.
        js.ShowAd("-1");
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('-1')");
        js.ShowAd("0");
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('0')");

        // Past the 3 s in which a pool counts as playing; the video unit has used its one play of the day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForReady(0, PushType.AD);
        js.ShowAd("-1");
        AdsHost.waitForJs("javascript:GpSdk.AdvertFail('-1')");

        // An interstitial is ready, but each of these sites refuses it.
        js.ShowAd("7");
        AdsHost.waitForJs("javascript:GpSdk.AdvertFail('7')");
        js.ShowAd("1");
        AdsHost.waitForJs("javascript:GpSdk.AdvertFail('1')");
        // Two plays recorded for site 2, past its limit of one a day.
        AdHelper.AddAdPlayedTimesToDayAtPosition(2);
        AdHelper.AddAdPlayedTimesToDayAtPosition(2);
        js.ShowAd("2");
        AdsHost.waitForJs("javascript:GpSdk.AdvertFail('2')");
    }

    /**
     * Polls until LAdsAPI has a ready ad of that type at that position.
     */
    private static void waitForReady(final int pos, final PushType type) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(pos, type);
            }
        });
    }
}
