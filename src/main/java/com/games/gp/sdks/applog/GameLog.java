/*
 * A game event log that stores its group as "event" and its action as "action" on top of ILog's
 * fields, and is uploaded to the events URL.
 */
package com.games.gp.sdks.applog;

import com.games.gp.sdks.LogUrlConfig;

import org.json.JSONObject;

public class GameLog extends ILog{
    private String group;
    private String action;

    /**
     * Rebuilds a log from cached JSON, with ILog's constructor calling parseFromJson. The fields
     * have no initializers, so the values set during the super constructor are not reset
     * afterwards.
     */
    GameLog(JSONObject jsonObject){
        super(jsonObject);
    }

    GameLog(String group, String action){
        // A new log gets the next id and the current time in seconds.
        super(TYPE_GAME_LOG);
        this.group = group;
        this.action = action;
    }
    @Override
    void writeToJson(JSONObject jsonObject){
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("event", group);
            jsonObject.put("action", action);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
    @Override
    void parseFromJson(JSONObject jsonObject){
        super.parseFromJson(jsonObject);
        try {
            group = jsonObject.optString("event", "");
            action = jsonObject.optString("action","");
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    String getUrl() {
        return LogUrlConfig.URL_EVENTS_LOG;
    }
}
