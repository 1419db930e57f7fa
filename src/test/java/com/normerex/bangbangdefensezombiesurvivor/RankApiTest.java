package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.account.rank.RankAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/** Job 25: each RankAPI call hands its Action the stand-in's reply to what it sent. */
public class RankApiTest extends AppTest {
    private static JSONObject reply(Consumer<Action<String>> call) throws Exception {
        final AtomicReference<String> out = new AtomicReference<String>();
        call.accept(r -> out.set(r));
        AppHost.waitFor(() -> out.get() != null, 20000);
        return new JSONObject(out.get());
    }

    /** Another player of the same game, posting to the stand-in as its own client would. */
    private static void otherPlayer(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.httpRoot() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void rankAndPvpCallsGetTheirReplies() throws Exception {
        AppHost.startServer().setData("common_interface", "{\"season\":{\"no\":3}}");
        AppHost.server.setData("filter_words", "[\"bad\"]");
        AppHost.storeHost();
        AppHost.launch();
        AppHost.waitFor(() -> !AppHost.server.received("game/getAllParam").isEmpty(), 20000);
        String me = GlobalHelper.getUserImpl().getUserId();

        assertEquals(30, reply(a -> RankAPI.setRanksT("lvl", 30, 2, "info1", "", a)).getJSONObject("mine").getInt("score"));
        assertEquals(30, reply(a -> RankAPI.setRanksT("lvl", 20, 0, "", a)).getJSONObject("mine").getInt("score"));
        JSONObject first = reply(a -> RankAPI.getRanksT("lvl", 10, "", a)).getJSONArray("data").getJSONObject(0);
        assertEquals(me + " 30 info1", first.getString("uid") + " " + first.getInt("score") + " " + first.getString("info"));
        assertEquals(me, reply(a -> RankAPI.getR100("lvl", "", a)).getJSONArray("data").getJSONObject(0).getString("uid"));

        assertEquals(1, reply(a -> RankAPI.setPvpArchiveT("{\"army\":3}", a)).getInt("status"));
        assertEquals("{\"army\":3}", reply(a -> RankAPI.getPvpArchiveT("arena", a)).getString("data"));
        otherPlayer("commonpvp/setArchive", "{\"guid\":\"900\",\"data\":\"his army\"}");
        otherPlayer("commonpvp/setRank", "{\"guid\":\"900\",\"type\":\"arena\",\"value\":\"20\"}");
        assertEquals(2, reply(a -> RankAPI.setPvpRankT("arena", 12.5f, a)).getJSONObject("mine").getInt("rank"));
        JSONArray board = reply(a -> RankAPI.getPvpRankT("arena", 1, 10, false, a)).getJSONArray("data");
        assertEquals("900 " + me, board.getJSONObject(0).getString("uid") + " " + board.getJSONObject(1).getString("uid"));
        assertEquals(0, reply(a -> RankAPI.getPvpRankT("arena", 1, 10, true, a)).getJSONArray("data").length());
        assertEquals("his army", reply(a -> RankAPI.getPvpRivalT("arena", "900", a)).getJSONObject("data").getString("archive"));
        assertEquals(0, reply(a -> RankAPI.getPvpRivalT("arena", "901", a)).getInt("status"));
        JSONArray near = reply(a -> RankAPI.getPvpNearUsersT("arena", 12f, a)).getJSONArray("data");
        assertEquals("1 900", near.length() + " " + near.getJSONObject(0).getString("uid"));

        assertEquals(3, reply(a -> RankAPI.getCommonDataT("season", "", a)).getJSONObject("data").getInt("no"));
        assertEquals("you are ***", reply(a -> RankAPI.checkCommonFilterT("nick", "you are bad", a)).getString("data"));
    }
}
