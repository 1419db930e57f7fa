/*
 * Checks two purchase outcomes on one launched app. An in-app purchase that the store reports at
 * start is refused by the signature check, so the missed-order callback registered after launch is
 * never called. A month-card query with no subscription purchase answers false. The test waits for
 * the SDK's log line for the refusal before it checks the callback list, because the check runs
 * after launch rather than during it.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.Action2;
import com.games.gp.sdks.pay.Payment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 28: without a subscription purchase the month card is invalid; no missed order for an unverified purchase. */
public class PayMonthCardTest extends StoredHostTest {
    @Test
    public void noSubscriptionMeansInvalidCardAndUnverifiedPurchaseIsNoMissedOrder() throws Exception {
        // Only an inapp purchase is stored; with no subs purchase at all, month30 has nothing to
        // be valid against.
        StandInStore.putPurchase("inapp", new Purchase(
                "{\"orderId\":\"GPA.2\",\"productId\":\"coin68\",\"purchaseToken\":\"t68\"}", "c2lnbmF0dXJl"));
        AppHost.launch();
        final List<String> missed = new ArrayList<>();
        Payment.registerMissorderCB(new Action<String>() {
            public void onResult(String productId) {
                missed.add(productId);
            }
        });
        // The store reports the purchase at start; the signature check (no key) must refuse it.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySDK"))
                    if ("verifyValidSignature Fail".equals(item.msg))
                        return true;
                return false;
            }
        });
        assertTrue(missed.isEmpty());
        final List<String> cards = new ArrayList<>();
        Payment.CheckMonthValidate("month30", new Action2<String, Boolean>() {
            public void onResult(String productId, Boolean valid) {
                cards.add(productId + "=" + valid);
            }
        });
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !cards.isEmpty();
            }
        });
        // Exactly one entry, carrying false, shows the query answered once and found the card
        // invalid.
        assertEquals("[month30=false]", cards.toString());
    }
}
