/*
 * Runs RankAPI calls against the launched app's server and checks both sides of each call. reply
 * wraps a call so that the reply handed to its Action is captured and awaited. assertSent compares
 * chosen fields of the latest body posted to a path. The launch must first reach game/getAllParam,
 * so that the user id sent as guid exists.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.account.rank.RankAPI;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/** Job 25: each RankAPI call posts its arguments in the server's form and hands its Action the reply as it came. */
public class RankApiTest extends StoredHostTest {
    private static String reply(Consumer<Action<String>> call) throws Exception {
        // The reply arrives on another thread, so it is kept in an AtomicReference. The wait polls
        // until the value is non-null, with a 20000 ms limit passed to AppHost.waitFor.
        final AtomicReference<String> out = new AtomicReference<String>();
        call.accept(r -> out.set(r));
        AppHost.waitFor(() -> out.get() != null, 20000);
        return out.get();
    }

    /** The fields of the last body the app posted to the path. */
    private static void assertSent(String path, String fields) throws Exception {
        List<JSONObject> all = AppHost.server.received(path);
        // Only the last body counts, so each assertSent must directly follow its own call. Fields
        // not in want are ignored, and a field missing from the body compares as the null that opt
        // returns.
        JSONObject body = all.get(all.size() - 1), want = new JSONObject(fields);
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(path + " " + key, want.get(key), body.opt(key));
        }
    }

    @Test
    public void rankAndPvpCallsSendTheirArgumentsAndHandOnTheReply() throws Exception {
        AppHost.launch();
        AppHost.waitFor(() -> !AppHost.server.received("game/getAllParam").isEmpty(), 20000);
        String me = GlobalHelper.getUserImpl().getUserId();

        // Numbers go as strings; the short setRanksT sends no info.
        reply(a -> RankAPI.setRanksT("lvl", 30, 2, "info1", "black", a));
        // The score 30 arrives as '30.0' and score_ext 2 as '2.0'.
        assertSent("ranks/setRanks", "{rank_type:lvl,score:'30.0',score_ext:'2.0',info:info1,black_ext_rules:black,guid:'" + me + "'}");
        // This five-argument form still posts the score, and info goes as an empty string.
        reply(a -> RankAPI.setRanksT("lvl", 20, 0, "", a));
        assertSent("ranks/setRanks", "{score:'20.0',info:''}");
        reply(a -> RankAPI.getRanksT("lvl", 10, "", a));
        assertSent("ranks/getRanks", "{rank_type:lvl,limit:'10'}");
        reply(a -> RankAPI.getR100("lvl", "7,8", a));
        assertSent("ranks/getR", "{rank_type:lvl}");

        reply(a -> RankAPI.setPvpArchiveT("{\"army\":3}", a));
        assertSent("commonpvp/setArchive", "{data:'{\"army\":3}',guid:'" + me + "'}");
        reply(a -> RankAPI.getPvpArchiveT("arena", a));
        assertSent("commonpvp/getArchive", "{type:arena}");
        // A negative start rank is sent as 0.
        reply(a -> RankAPI.getPvpRankT("arena", -1, 10, true, a));
        // The boolean true is sent as old '1'.
        assertSent("commonpvp/getRank", "{type:arena,startR:'0',endR:'10',old:'1'}");
        reply(a -> RankAPI.setPvpRankT("arena", 12.5f, a));
        assertSent("commonpvp/setRank", "{type:arena,value:'12.5'}");
        reply(a -> RankAPI.getPvpNearUsersT("arena", 12f, a));
        assertSent("commonpvp/getNearUsers", "{type:arena,value:'12.0'}");
        // A refusal reaches the game as the server sent it, not as an empty reply.
        assertEquals(0, new JSONObject(reply(a -> RankAPI.getPvpRivalT("arena", "901", a))).getInt("status"));
        assertSent("commonpvp/getRival", "{type:arena,fuid:'901'}");

        reply(a -> RankAPI.getCommonDataT("season", "p1", a));
        // The action and param arguments are sent under those field names unchanged.
        assertSent("commonpvp/commonInterface", "{action:season,param:p1}");
        reply(a -> RankAPI.checkCommonFilterT("nick", "you are bad", a));
        assertSent("commonpvp/filter", "{type:nick,param:'you are bad'}");
    }
}
