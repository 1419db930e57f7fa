package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.StandInStore;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.account.Protocol;
import com.games.gp.sdks.account.User;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.pay.Payment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends StoredHostTest {
    @Test
    public void launcherReachesMainActivityRegistersThenLogsInWithTheStoredRecord() throws Exception {
        // 990000 micros make 0.99, shown with its currency as "USD 0.99".
        StandInStore.putProduct(new ProductDetails("{productId:coin8,type:inapp,"
                + "oneTimePurchaseOfferDetails:{priceCurrencyCode:USD,priceAmountMicros:990000}}"));
        AppHost.launch();

        ShadowWebView web = shadowOf(MainActivity.webView);
        assertTrue(web.getJavascriptInterface("AndroidJS") instanceof JSService);
        assertEquals("file:///android_asset/www/index.html?curLanguage=en", web.getLastLoadedUrl());
        // The stored https host is used at once: no probe, and the account root is the stand-in.
        assertEquals(AppHost.server.httpsRoot(), com.games.gp.sdks.account.URLConfig.SERVER_ROOT);
        assertTrue(AppHost.server.received("game/nodeCheck").isEmpty());
        // The served wall data has no wall: the shell entered the game at once.
        assertEquals(1, AppHost.server.received("apporder/gmgADIssue2").size());
        // MainActivity's products reached the store through Payment.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polled until the store's answer has reached Payment.
                return "USD 0.99".equals(Payment.getProductPrice("coin8", "-"));
            }
        });

        // A first launch registers, and the shell's IConnect reports it.
        AppHost.waitFor(loginEvents("reg", 1));
        assertEquals(1, AppHost.server.received("user/quickReg").size());
        final String uid = GlobalHelper.getUserImpl().getUserId();

        // A later start logs in with the stored record instead of registering again.
        final int logins = AppHost.server.received("user/login").size();
        final int successes = loginEvents("success");
        final AtomicReference<Protocol<User>> later = new AtomicReference<>();
        // fastLogin returns its result directly, so it runs off the test thread and is awaited
        // through the reference.
        ThreadPool.getThreadPool().execute(new Runnable() {
            public void run() {
                later.set(new UserBiz(AppHost.current()).fastLogin());
            }
        });
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return later.get() != null;
            }
        });
        // Status 1 and the registered uid: the stored record logged in.
        assertEquals(1, later.get().head.status);
        assertEquals(uid, String.valueOf(later.get().body.uid));
        assertEquals(logins + 1, AppHost.server.received("user/login").size());
        // Still one quickReg: the later start did not register again.
        assertEquals(1, AppHost.server.received("user/quickReg").size());
        AppHost.waitFor(loginEvents("success", successes + 1));
    }

    /** How many "_loginEvent" events with this action the shell's IConnect has logged. */
    private static int loginEvents(String action) {
        int n = 0;
        for (JSONObject e : AppHost.server.received("log/gameEvents")) {
            if ("_loginEvent".equals(e.optString("event")) && action.equals(e.optString("action"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * A waitFor condition: at least this many such events; extra ones do not fail it.
     */
    private static Callable<Boolean> loginEvents(final String action, final int atLeast) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return loginEvents(action) >= atLeast;
            }
        };
    }
}
