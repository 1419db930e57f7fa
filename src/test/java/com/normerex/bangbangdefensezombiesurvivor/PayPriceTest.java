package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.StandInStore;
import com.games.gp.sdks.pay.Payment;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 5: the price of a product the store details is its display price; without details, the default. */
public class PayPriceTest extends StoredHostTest {
    @Test
    public void detailedProductShowsStorePriceOthersTheDefault() throws Exception {
        StandInStore.putProduct(new ProductDetails("{\"productId\":\"coin8\",\"type\":\"inapp\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceCurrencyCode\":\"USD\",\"priceAmountMicros\":990000}}"));
        AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "USD 0.99".equals(Payment.getProductPrice("coin8", "$0.99"));
            }
        });
        assertEquals("$1.99", Payment.getProductPrice("coin38", "$1.99"));
    }
}
