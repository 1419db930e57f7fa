/*
 * Launches with a config holding one pool of two admob banner units, one of which AdView is told
 * not to fill, and drives the banner through the game's AndroidJS bridge. It waits for a ready
 * banner and for the no-fill unit's failed-load post. ShowBanner must then show an AdView 50 dp
 * high, aligned to the parent's bottom, and HideBanner must leave that view not shown.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: AndroidJS.ShowBanner puts the AdMob banner on the activity's content, HideBanner takes it away; a banner
 * unit that AdMob does not fill is logged as a failed load.
 */
public class BannerTest extends AppTest {
    /**
     * coverParam is empty and there is a single pool. banner-nofill is the unit that the test adds
     * to AdView.noFillUnits.
     */
    private static final String CONFIG = "{\"coverParam\":[],\"data\":["
            + "{\"pool_type\":2,\"ad_detail\":[\"admob|app-1|key-1|banner-unit|2|10|1\","
            + "\"admob|app-1|key-1|banner-nofill|2|5|1\"]}]}";

    @Test
    public void showBannerAddsTheAdMobViewAndHideBannerRemovesIt() throws Exception {
        // Registered before the launch so it is already in place when the pool first loads that
        // unit.
        AdView.noFillUnits.add("banner-nofill");
        final MainActivity act = AdsHost.launchWithAdConfig(CONFIG);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(0, PushType.Banner);
            }
        });
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject body : AppHost.server.received("log/sdkAdlog")) {
                    // A failed load is recognised by a result beginning with 3_, reported for the
                    // no-fill unit.
                    if ("banner-nofill".equals(body.optString("unit")) && body.optString("result").startsWith("3_")) {
                        return true;
                    }
                }
                return false;
            }
        });
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");

        // The bridge takes its arguments as strings: site 0 and a color given as a decimal integer
        // string.
        js.ShowBanner("0", "-16777216", true);
        // The expected height is 50 dp converted to pixels for this activity, so the comparison
        // holds at whatever density the test runs with.
        final int height = Utils.dip2px(act, 50);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.HasBannerShow() && LAdsAPI.GetBannerHeight() == height;
            }
        });
        // The content view is searched recursively, so the banner is found even when it sits
        // inside nested layouts.
        AdView banner = findAdView((ViewGroup) act.findViewById(android.R.id.content));
        assertNotNull(banner);
        assertTrue(banner.isShown());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        js.HideBanner();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !LAdsAPI.HasBannerShow();
            }
        });
        // The check uses the same view reference as before. isShown is false whether the banner
        // was hidden or detached from the window.
        assertTrue(!banner.isShown());
    }

    /**
     * Depth-first search over the children, returning the first AdView found, or null when there
     * is none under the group.
     */
    private static AdView findAdView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
            if (child instanceof ViewGroup) {
                AdView found = findAdView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
