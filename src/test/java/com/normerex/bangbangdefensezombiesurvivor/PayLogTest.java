package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 16: the start flushes the pay log, the unfinished session too, and drops what the server accepts. */
public class PayLogTest extends StoredHostTest {
    @Test
    public void startSendsEndedAndUnfinishedSessionsAndRemovesThem() throws Exception {
        // Left by an earlier run: an ended session not yet sent, and a session cut off mid-payment.
        final File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The ended session carries "end":3 and the cut-off one no "end", so the check below can
        // tell which was sent. The cut-off one must arrive with "flag":1.
        FileUtil.writeJSONArray(dir + "/pay.log", new JSONArray().put(
                new JSONObject().put("product", "coin8").put("bt", 1000L).put("err", "").put("end", 3)));
        FileUtil.writeJSONObject(dir + "/tmp.log", new JSONObject().put("product", "coin38").put("bt", 2000L));
        AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean ended = false, cut = false;
                for (JSONObject body : AppHost.server.received("log/sdkPaylog")) {
                    JSONObject s = new JSONObject(body.getString("pay_data"));
                    ended |= "coin8".equals(s.optString("product")) && s.optInt("end") == 3;
                    cut |= "coin38".equals(s.optString("product")) && s.optInt("flag") == 1;
                }
                JSONArray left = FileUtil.readJSONArray(new File(dir, "pay.log"));
                // pay.log must still exist and read back as an empty array. tmp.log must be gone,
                // so both sessions count as accepted.
                return ended && cut && left != null && left.length() == 0 && !new File(dir, "tmp.log").exists();
            }
        });
    }
}
