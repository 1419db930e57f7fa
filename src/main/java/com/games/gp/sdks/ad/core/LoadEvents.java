/*
 * Static fan-out of ad lifecycle notifications. Listeners register into four lists, and each on*
 * method turns a JSON response string into an EventData and calls every registered listener in
 * list order. Show, close and play events also resolve an ad position from the channel and unit
 * through __InternalHelper.getPos, starting from 0. LoaderManager.startInit registers its
 * listeners here before starting any load. The lists are unsynchronized static ArrayLists shared
 * by all callers.
 */
package com.games.gp.sdks.ad.core;

import android.text.TextUtils;

import com.games.gp.sdks.Action2;
import com.games.gp.sdks.Action3;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoadEvents {

    /**
     * The lists are static and never cleared, so each registration lasts for the whole process,
     * and adding the same action twice makes it run twice.
     */
    private static List<Action2<Boolean, EventData>> LoadResultEvent = new ArrayList<>();
    private static List<Action2<Integer, EventData>> ShowEvent = new ArrayList<>();
    private static List<Action2<Integer, EventData>> CloseEvent = new ArrayList<>();
    private static List<Action3<Boolean, Integer, EventData>> PlayResultEvent = new ArrayList<>();

    public static void addLoadResultEvent(Action2<Boolean, EventData> action) {
        LoadResultEvent.add(action);
    }

    public static void addShowEvent(Action2<Integer, EventData> action) {
        ShowEvent.add(action);
    }

    public static void addCloseEvent(Action2<Integer, EventData> action) {
        CloseEvent.add(action);
    }

    public static void addPlayResultEvent(Action3<Boolean, Integer, EventData> action) {
        PlayResultEvent.add(action);
    }

    public static void onLoadSuccess(String response) {
        // Returns before parsing when no listener is registered, which skips the JSON work.
        if(LoadResultEvent == null || LoadResultEvent.size() == 0) {
            return;
        }
        EventData rsp = parse(response);
        for(Action2<Boolean, EventData> action : LoadResultEvent) {
            action.onResult(true, rsp);
        }
    }

    public static void onLoadFail(String response) {
        if(LoadResultEvent == null) {
            return;
        }
        EventData rsp = parse(response);
        for(Action2<Boolean, EventData> action : LoadResultEvent) {
            action.onResult(false, rsp);
        }
    }

    public static void onStartShow(String response) {
        if(ShowEvent == null) {
            return;
        }
        EventData rsp = parse(response);
        int pos = 0;
        if(rsp != null) {
            // parse always returns an object, so the position always comes from getPos, even when
            // a failed parse left channel and unit unset.
            pos = __InternalHelper.getPos(rsp.channel, rsp.unit);
        }
        for(Action2<Integer, EventData> action : ShowEvent) {
            action.onResult(pos, rsp);
        }
    }

    public static void onClose(String response) {
        if(CloseEvent == null) {
            return;
        }
        EventData rsp = parse(response);
        int pos = 0;
        if(rsp != null) {
            pos = __InternalHelper.getPos(rsp.channel, rsp.unit);
        }
        for(Action2<Integer, EventData> action : CloseEvent) {
            action.onResult(pos, rsp);
        }
    }

    public static void onPlaySuccess(String response) {
        if(PlayResultEvent == null) {
            return;
        }
        EventData rsp = parse(response);
        int pos = 0;
        if(rsp != null) {
            pos = __InternalHelper.getPos(rsp.channel, rsp.unit);
        }
        for(Action3<Boolean, Integer, EventData> action : PlayResultEvent) {
            action.onResult(true, pos, rsp);
        }
    }

    public static void onPlayFail(String response) {
        if(PlayResultEvent == null) {
            return;
        }
        EventData rsp = parse(response);
        int pos = 0;
        if(rsp != null) {
            pos = __InternalHelper.getPos(rsp.channel, rsp.unit);
        }
        for(Action3<Boolean, Integer, EventData> action : PlayResultEvent) {
            action.onResult(false, pos, rsp);
        }
    }

    /**
     * Builds an EventData from a response: code and msg come from the top level, while channel,
     * unit, unitType and pool come from a nested revert object. Empty or unparsable input yields
     * code 0 with the other fields left as constructed. For example,
     * {"code":1,"msg":"x","revert":{"channel":"a","unit":"u"}} gives code 1, message "x", channel
     * "a" and unit "u", and both types are parsed from -1.
     */
    private static EventData parse(String info) {
        EventData rsp = new EventData();
        rsp.code = 0;

        if(TextUtils.isEmpty(info)) {
            return rsp;
        }
        JSONObject data = null;
        try{
            // A malformed string throws here; the stack trace is printed and data stays null,
            // which returns the code-0 object.
            data = new JSONObject(info);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(data == null) {
            return rsp;
        }
        JSONObject revert = data.optJSONObject("revert");
        if(revert != null) {
            rsp.channel = revert.optString("channel", "");
            rsp.unit = revert.optString("unit", "");
            // A missing unitType or pool key passes -1 to PushType.Parse.
            rsp.type = PushType.Parse(revert.optInt("unitType", -1));
            rsp.poolType = PushType.Parse(revert.optInt("pool", -1));
        }

        rsp.code = data.optInt("code", 0);
        rsp.message = data.optString("msg", "");
        return rsp;
    }
}
