/*
 * Serves exit data with two image items: one whose pack_name is this app's own ID and one for
 * another package. It then opens the SDK's exit dialog. The first child in the dialog's container
 * with ID 2 is expected to be the other package. Clicking it must start a details intent for that
 * package and lead to exit_show and exit_click posts in the ad log.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.games.gp.sdks.exit.ExitDialog;
import com.games.gp.sdks.exit.ExitPushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends AppTest {
    /** The game's exit shows the served item not yet installed; its click logs and opens its store page. */
    @Test
    public void exitShowsTheServedItemAndItsClickOpensIt() throws Exception {
        final GameServer server = AppHost.startServer();
        AppHost.storeHost();
        // The served image bytes are the app's bundled shell JPEG, so the image URL returns real
        // image data.
        server.setFile("exit.jpg", getClass().getClassLoader().getResourceAsStream("assets/shell/default_enter.jpg").readAllBytes());
        String img = server.httpsRoot() + "files/exit.jpg";
        server.setData("exit_data", new JSONObject().put("images", new JSONObject()
                .put("5", new JSONObject().put("img_url", img).put("pack_name", BuildConfig.APPLICATION_ID))
                .put("7", new JSONObject().put("img_url", img).put("pack_name", "com.example.promo&ref=exit")))
                .put("mores", new JSONArray()).toString());
        MainActivity act = AppHost.launch();
        // One second of main-looper time runs delayed posts before canShowExit is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ExitPushManager exit = ExitPushManager.getInstance();
        AppHost.waitFor(exit::canShowExit, 20000);

        exit.exitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        ((ViewGroup) dialog.findViewById(2)).getChildAt(0).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        // The pack_name's &ref=exit suffix stays in the details URL. The log check below expects
        // only com.example.promo, the part before the ampersand.
        assertEquals("market://details?id=com.example.promo&ref=exit", open.getDataString());
        assertEquals("com.android.vending", open.getPackage());
        AppHost.waitFor(() -> logged(server, "exit_show") && logged(server, "exit_click"), 20000);
    }

    /**
     * True once any ad-log post has this type and a result equal to com.example.promo.
     */
    private static boolean logged(GameServer server, String type) {
        for (JSONObject o : server.received("log/sdkAdlog")) {
            if (type.equals(o.optString("type")) && "com.example.promo".equals(o.optString("result"))) {
                return true;
            }
        }
        return false;
    }
}
