package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.StandInStore;
import com.games.gp.sdks.pay.Payment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 5: the price of a product the store details is its display price; without details, the default. */
@RunWith(RobolectricTestRunner.class)
public class PayPriceTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.storeHost();
    }

    @After
    public void tearDown() {
        StandInStore.clear();
        AppHost.restoreCrashHandler();
    }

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
