package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Application;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IUser;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A later start: login with the stored records of an earlier run, on a new day. */
public class LaterLoginTest extends StoredHostTest {
    @Test
    public void logsInWithTheLastRecordAndTriesAgainAfterAFailure() throws Exception {
        // Records of an earlier run, one saved without a nickname, for users this server does not
        // know, and the login counts of an earlier day.
        Application app = RuntimeEnvironment.getApplication();
        // Records and the last user are kept in files named by URLConfig.getFlag(), so they must
        // use the running flag.
        app.getSharedPreferences("splr_" + URLConfig.getFlag(), 0).edit()
                .putString("gone1", "{\"uid\":7,\"username\":\"gone1\",\"regTime\":1}")
                .putString("gone2", "{\"uid\":8,\"nickname\":\"Hero\",\"username\":\"gone2\",\"regTime\":1}").commit();
        // spllu names gone1 as the last user, so it is tried first.
        app.getSharedPreferences("spv_" + URLConfig.getFlag(), 0).edit().putString("spllu", "gone1").commit();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("last_login_day_", "100_0_1")
                .putInt("loginTimes_sdk_", 5).putInt("loginDays_sdk_", 3).commit();
        AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.server.received("user/login").isEmpty();
            }
        });
        // The first login of a new day: times 0, login days 3 + 1 = 4.
        assertEquals("gone1 0 4", sent(0));

        // The refused record is dropped for the other one, and a later call logs in again with it,
        // the day's second login.
        final IUser user = GlobalHelper.getUserImpl();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls userLogin until a call returns false.
                return !user.userLogin();
            }
        });
        // The last login used gone2 as the day's second login, with the login days still 4 on the
        // same day.
        assertEquals("gone2 1 4", sent(AppHost.server.received("user/login").size() - 1));
        // A refused record never leads to a new registration.
        assertTrue(AppHost.server.received("user/quickReg").isEmpty());
    }

    /** The username, day's login count and login days of a login the server received. */
    private static String sent(int i) throws Exception {
        JSONObject b = AppHost.server.received("user/login").get(i);
        return b.getString("username") + " " + b.getString("times") + " " + b.getString("loginDays");
    }
}
