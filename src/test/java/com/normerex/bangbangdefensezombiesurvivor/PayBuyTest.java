/*
 * For each of three product ids, calls AndroidJS.Buy and waits until the web view's last loaded
 * URL is GpSdk.PayFail with that id. It then waits for a log/sdkPaylog body whose pay_data session
 * names the product and has both end and err. coin8 has details but no purchase, coin38 has a
 * purchase whose signature cannot be verified, and coin999 is not in the store.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Job 4: AndroidJS.Buy against the unpaid stand-in store ends in GpSdk.PayFail, with the pay log session sent. */
public class PayBuyTest extends StoredHostTest {
    @Test
    public void unpaidUnsignedOrUnknownPurchaseEndsInPayFail() throws Exception {
        AppHost.launch();
        // Products are added after launch; each Buy call looks its product up at call time.
        StandInStore.putProduct(new ProductDetails("{\"productId\":\"coin8\",\"type\":\"inapp\"}"));
        StandInStore.putProduct(new ProductDetails("{\"productId\":\"coin38\",\"type\":\"inapp\"}"));
        // A purchase the store returns but that no key can verify (there is none): it must be refused.
        StandInStore.putPurchase("inapp", new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"coin38\",\"purchaseToken\":\"t38\"}", "c2lnbmF0dXJl"));
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        // pid is final so the anonymous Callables can read it on each pass.
        for (final String pid : new String[]{"coin8", "coin38", "coin999"}) {
            js.Buy(pid, false);
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ("javascript:GpSdk.PayFail('" + pid + "')").equals(shadowOf(MainActivity.webView).getLastLoadedUrl());
                }
            });
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    for (JSONObject body : AppHost.server.received("log/sdkPaylog")) {
                        // pay_data is a JSON string inside the body, so it is parsed again.
                        JSONObject session = new JSONObject(body.getString("pay_data"));
                        if (pid.equals(session.optString("product")) && session.has("end") && session.has("err"))
                            return true;
                    }
                    return false;
                }
            });
        }
    }
}
