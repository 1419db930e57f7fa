/*
 * Registers one store product, launches the app and asks the page's AndroidJS bridge for prices. A
 * product the store knows comes back as its currency code plus an amount built from micros; an
 * unknown product returns the caller's default unchanged.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.StandInStore;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: AndroidJS.getProductPrice gives the page the store's price, or its default for a product the store lacks. */
public class PayPriceTest extends StoredHostTest {
    @Test
    public void pageGetsTheStorePriceOrItsDefault() throws Exception {
        StandInStore.putProduct(new ProductDetails("{\"productId\":\"coin8\",\"type\":\"inapp\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceCurrencyCode\":\"USD\",\"priceAmountMicros\":990000}}"));
        AppHost.launch();
        final JSService page = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        // This is polled because product details arrive after launch; 990000 micros divided by
        // 1,000,000 gives 0.99.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "USD 0.99".equals(page.getProductPrice("coin8", "$0.99"));
            }
        });
        assertEquals("$1.99", page.getProductPrice("coin38", "$1.99"));
    }
}
