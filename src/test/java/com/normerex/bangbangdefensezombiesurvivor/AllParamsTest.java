/*
 * Seeds the server's mail, start-ad, activity, update and log-init data, launches the app, and
 * checks where each section ends up: MailBiz, the init_ad preferences, ActivityCenterBiz,
 * Constants, and an Update alert. The wait requires both the Update alert and a non-empty
 * Constants.logInitJson before any assertion runs.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.AlertDialog;
import android.content.Intent;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.account.MailBiz;
import com.games.gp.sdks.account.biz.ActivityCenterBiz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the sections of game/getAllParam reach their owners after the login GPSDK.initAPI starts. */
public class AllParamsTest extends AppTest {
    @Test
    public void allParamsReachTheirOwners() throws Exception {
        // Two mails are served, so both the list size and the onMailCountChanged log line expect
        // 2, and the title Gift pins the first mail's position.
        AppHost.startServer().setData("mails", "[{\"id\":1,\"type\":2,\"title\":\"Gift\",\"content\":\"For you\",\"value\":\"gold:5\"},"
                + "{\"id\":2,\"type\":1,\"title\":\"News\",\"content\":\"Hello\",\"value\":\"\"}]");
        AppHost.server.setData("start_ads", "[{\"id\":\"9\",\"type\":1,\"image\":\"Head\",\"value\":\"Body\"}]");
        AppHost.server.setData("activities", "[{\"id\":\"4\",\"type\":0,\"img_url\":\"x.png\"},{\"id\":\"5\",\"type\":1}]");
        AppHost.server.setData("update_info", "{\"download\":\"https://example.org/new.apk\",\"is_update\":0}");
        // [3,5] is expected back twice: as Constants.arrLogInit, which Arrays.toString prints as
        // [3, 5], and wrapped as {"status":1,"data":[3,5]} in logInitJson.
        AppHost.server.setData("log_init", "[3,5]");
        AppHost.storeHost();
        final MainActivity act = AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.alert("Update") != null && !Constants.logInitJson.isEmpty();
            }
        });

        assertEquals(2, MailBiz.getInstance().mailList.size());
        assertEquals("Gift", MailBiz.getInstance().mailList.get(0).title);
        // The mail count is checked through the log output under this tag, not through a field.
        assertTrue(ShadowLog.getLogsForTag("xxxxxx").toString().contains("onMailCountChanged: 2"));
        String ads = RuntimeEnvironment.getApplication().getSharedPreferences("init_ad_file", 0).getString("init_ad", "");
        assertTrue(ads, ads.contains("\"Head\""));
        assertEquals(2, ActivityCenterBiz.getInstance().activityCenters.size());
        assertEquals("4", ActivityCenterBiz.getInstance().activityCenters.get(0).getId());
        assertEquals("[3, 5]", Arrays.toString(Constants.arrLogInit));
        assertEquals("{\"status\":1,\"data\":[3,5]}", Constants.logInitJson);

        AlertDialog update = AppHost.alert("Update");
        assertTrue(update.isShowing());
        // The main looper is idled after the click so that the button's work runs before the next
        // started activity is read. That activity must be a view intent carrying the served
        // download URL.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals("https://example.org/new.apk", view.getDataString());
    }
}
