/*
 * Serves three activities, ids 4 and 5 of type 0 and 6 of type 1, each with its own image. It
 * launches the app and waits until the all-params request has arrived and getActivityPage returns
 * true. It then checks that the centre lists entries with loaded images and that tapping the
 * type-1 entry keeps the centre on top. Tapping a type-0 entry must open a NewBrowserDialog whose
 * URL carries that id. Two relogins follow: a single activity opens its page directly, and an
 * empty list makes getActivityPage return false.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.account.ui.ActivityCenterDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: getActivityPage() opens the activity page or the activity centre from the all-params list. */
public class ActivityCentreTest extends AppTest {
    /**
     * The centre's entries are taken to be its clickable LinearLayouts in view-tree order, which
     * the test expects to follow the served list.
     */
    private static List<LinearLayout> entries(Dialog d) {
        List<LinearLayout> out = new ArrayList<LinearLayout>();
        for (LinearLayout l : Views.all(Views.root(d), LinearLayout.class)) if (l.hasOnClickListeners()) out.add(l);
        return out;
    }

    /**
     * Reads the URL through Robolectric's WebView shadow, then dismisses the browser so the next
     * step starts without it.
     */
    private static String pageUrl() {
        Dialog d = Views.showing();
        assertTrue(d instanceof NewBrowserDialog);
        String url = shadowOf(Views.all(Views.root(d), WebView.class).get(0)).getLastLoadedUrl();
        d.dismiss();
        return url;
    }

    private static String activity(String id, int type) {
        return "{\"id\":\"" + id + "\",\"type\":" + type + ",\"img_url\":\"" + AppHost.server.httpsRoot() + "files/act" + id + ".png\"}";
    }

    @Test
    public void activityPageOrCentre() throws Exception {
        AppHost.startServer();
        for (String id : new String[] {"4", "5", "6"}) AppHost.server.setFile("act" + id + ".png", Views.png(30, 20));
        AppHost.server.setData("activities", "[" + activity("4", 0) + "," + activity("5", 0) + "," + activity("6", 1) + "]");
        AppHost.storeHost();
        AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.server.received("game/getAllParam").isEmpty() && GlobalHelper.getUserImpl().getActivityPage();
            }
        });
        Views.pauseFrames();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Views.frame();
                if (!(Views.showing() instanceof ActivityCenterDialog)) return false;
                // Not done until every entry's image has a drawable.
                for (LinearLayout l : entries(Views.showing())) if (((ImageView) l.getChildAt(0)).getDrawable() == null) return false;
                return true;
            }
        });
        Dialog centre = Views.showing();
        entries(centre).get(2).performClick();
        Views.frame();
        assertTrue(Views.showing() == centre);
        entries(centre).get(1).performClick();
        Views.frame();
        // The leading "&" shows the id is not the first query parameter.
        assertTrue(pageUrl().contains("&id=5"));

        AppHost.server.setData("activities", "[" + activity("4", 0) + "]");
        Views.relogin();
        assertTrue(GlobalHelper.getUserImpl().getActivityPage());
        Views.frame();
        assertTrue(pageUrl().contains("&id=4"));

        AppHost.server.setData("activities", "[]");
        Views.relogin();
        assertFalse(GlobalHelper.getUserImpl().getActivityPage());
    }
}
