/*
 * The base of every cached log: id, type and creation time in seconds, plus subclass hooks for the
 * payload. toWriteData gives the cache form with these base fields and the payload, while
 * getSendData gives the payload alone.
 */
package com.games.gp.sdks.applog;

import org.json.JSONObject;

abstract class ILog {

    static final int TYPE_GAME_LOG = 5;

    private long logId;
    private long localTime;
    private int logType;

    /**
     * Missing keys default to id 0, type -1 and time 0. A type -1 log is not cached by addCache,
     * and time 0 makes the log expire at once.
     */
    ILog(JSONObject jsonObject) {
        this.logId = jsonObject.optLong("logId", 0L);
        this.logType = jsonObject.optInt("logType", -1);
        this.localTime = jsonObject.optLong("localTime", 0L);
        parseFromJson(jsonObject);
    }

    ILog(int logType) {
        logId = IDCreator.get();
        // Seconds since the epoch, which AppLogCache compares with its 24-hour limit.
        localTime = System.currentTimeMillis() / 1000;
        this.logType = logType;
    }

    long getLocalTime() {
        return localTime;
    }

    long getLogId() {
        return logId;
    }

    int getLogType() {
        return logType;
    }

    final JSONObject toWriteData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logId", logId);
            jsonObject.put("logType", logType);
            jsonObject.put("localTime", localTime);
            writeToJson(jsonObject);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    final JSONObject getSendData() {
        JSONObject jsonObject = new JSONObject();
        writeToJson(jsonObject);
        return jsonObject;
    }

    /**
     * Empty by default, and AppLogReport drops a log whose URL is empty.
     */
    String getUrl(){
        return "";
    }

    void writeToJson(JSONObject jsonObject) {

    }

    void parseFromJson(JSONObject jsonObject) {

    }

}
