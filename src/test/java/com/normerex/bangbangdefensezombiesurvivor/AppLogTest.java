package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.FileUtil;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.LogUrlConfig;
import com.games.gp.sdks.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AppLogTest extends StoredHostTest {
    /** Whether the events log got the event alone (batch false) or in a batch of cached logs. */
    private boolean logged(String event, String action, boolean batch) {
        for (JSONObject body : AppHost.server.received("log/gameEvents")) {
            JSONArray datas = body.optJSONArray("datas");
            for (int i = 0; i < (datas == null ? 1 : datas.length()); i++) {
                JSONObject log = datas == null ? body : datas.optJSONObject(i);
                if ((datas != null) == batch && event.equals(log.optString("event"))
                        && action.equals(log.optString("action"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eventsInstallTrackingAndCachedLogsReachTheLogServer() throws Exception {
        AppHost.server.setData("param_config", "{\"param\":{\"sys_events\":1},\"events\":[\"Level_Up\"]}");
        final MainActivity act = AppHost.launch();
        // The start reports itself and tracks the install.
        AppHost.waitFor(() -> logged("_startup", "", false) && DataCenter.GetIntFromSp("retryTimes", 0) == 6, 20000);

        // Game events go out only once the server's switches say so.
        AppLog.reportGameLog("level_up", "1");
        GlobalHelper.getUserImpl().getParamConfig();
        AppLog.reportGameLog("level_up", "2");
        AppLog.reportGameLog("boss", "2");
        AppHost.waitFor(() -> logged("level_up", "2", false), 20000);

        // A failed post is cached, and the next initLog sends the cache in a batch.
        String url = LogUrlConfig.URL_EVENTS_LOG;
        LogUrlConfig.URL_EVENTS_LOG = AppHost.server.httpsRoot() + "log/down";
        AppLog.reportGameLog("level_up", "3");
        final File cache = new File(act.getFilesDir(), "_logs\\5.log");
        AppHost.waitFor(() -> cache.exists() && FileUtil.readFile(cache).contains("\"action\":\"3\""), 20000);
        LogUrlConfig.URL_EVENTS_LOG = url;
        // An hour offline does not make the cached log too old to send.
        JSONObject cached = new JSONObject(FileUtil.readFile(cache));
        for (Iterator<String> it = cached.keys(); it.hasNext(); ) {
            JSONObject log = cached.getJSONObject(it.next());
            log.put("localTime", log.getLong("localTime") - 3600);
        }
        FileUtil.writeFile(cache, cached.toString());
        AppLog.initLog(act);
        AppHost.waitFor(() -> logged("level_up", "3", true), 20000);

        // The server switches the SDK's own events off; tracking is not repeated.
        AppHost.server.setData("param_config", "{\"param\":{\"sys_events\":0},\"events\":[]}");
        GlobalHelper.getUserImpl().getParamConfig();
        AppLog.reportSDKEvents("probe", "4");
        AppLog.installTracking();
        AppLog.reportGameLog("level_up", "5");
        AppHost.waitFor(() -> logged("level_up", "5", false), 20000);
        assertFalse(logged("level_up", "1", false));
        assertFalse(logged("boss", "2", false));
        assertFalse(logged("probe", "4", false));
        assertEquals(1, AppHost.server.received("log/installTracking").size());
    }
}
