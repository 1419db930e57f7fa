/*
 * Rebuilds a cached log from JSON according to its "logType"; an unknown or missing type gives
 * null, and callers skip it.
 */
package com.games.gp.sdks.applog;

import org.json.JSONObject;

public class LogHelper {

    static ILog parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        int logType = jsonObject.optInt("logType", 0);

        switch (logType) {
            case ILog.TYPE_GAME_LOG:
                return new GameLog(jsonObject);

        }
        return null;
    }

}
