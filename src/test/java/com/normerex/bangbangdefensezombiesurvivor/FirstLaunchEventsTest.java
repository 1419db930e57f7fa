/*
 * Launches with a stored host and checks, through FirebaseEvents.find, the Firebase Analytics
 * events of a first launch, of game calls and of a purchase. Events arrive asynchronously, so each
 * group is waited for for up to 20000 ms. find matches by name prefix and returns the first such
 * event.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Bundle;
import android.os.Looper;

import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class FirstLaunchEventsTest extends StoredHostTest {
    @Test
    public void startAndGameEventsReachFirebase() throws Exception {
        AppHost.launch();
        // Advances the main looper by a second so delayed tasks posted during launch run before
        // the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // FirstLogin has no wait of its own; it is asserted once these two have arrived.
        AppHost.waitFor(() -> FirebaseEvents.find("ReLogin") != null && FirebaseEvents.find("NetTypes_") != null, 20000);
        assertNotNull(FirebaseEvents.find("FirstLogin"));

        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");
        js.sendStreamEvent("level_start", "3", 1);
        FirebaseAnalystics.SendJson("shop", "{\"item\":\"sword\",\"count\":2}");
        AppHost.waitFor(() -> FirebaseEvents.find("level_start") != null && FirebaseEvents.find("shop") != null, 20000);
        // The second argument of sendStreamEvent comes back as the event's action parameter.
        assertEquals("3", FirebaseEvents.find("level_start").getString("action"));
        Bundle shop = FirebaseEvents.find("shop");
        assertEquals("sword", shop.getString("item"));
        // The JSON number 2 is read back as the string "2", and no category key is added.
        assertEquals("2", shop.getString("count"));
        assertFalse(shop.containsKey("category"));

        // A purchase's item reaches the cart and purchase events, its price the purchase's value.
        String gem = "{\"id\":\"gem\",\"name\":\"Gems\",\"price\":\"0.99\",\"index\":\"1\"}";
        // The same item JSON goes to the charge call and the success call. Below, its id is read
        // from add_to_cart's items list and its price from ecommerce_purchase's value.
        Analystics.sendCallCharge("shop", gem);
        Analystics.sendChargeSuccess("shop", gem);
        FirebaseAnalystics.SendCampaignLog("spring");
        // Only Campaign is waited for; the cart and purchase events are then asserted directly.
        AppHost.waitFor(() -> FirebaseEvents.find("Campaign") != null, 20000);
        assertEquals("spring", FirebaseEvents.find("Campaign").getString("item_id"));
        assertEquals("gem", FirebaseEvents.find("add_to_cart").<Bundle>getParcelableArrayList("items").get(0).getString("item_id"));
        assertEquals(0.99, FirebaseEvents.find("ecommerce_purchase").getDouble("value"), 0);
    }
}
