/*
 * Holds the event groups allowed for upload, filled from a JSON array of names. Names are
 * lowercased both when stored and when checked, so matching ignores case.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONArray;

public class GameEventsSwichManager {

    private static HashSet<String> openLogs = new HashSet<>();

    public static void setEventSwitchs(JSONArray events) {

        if (events == null)
            return;

        try {
            for (int i = 0; i < events.length(); i++) {
                // Names are only ever added, never removed. An exception on any element stops the
                // loop but keeps the names added before it.
                String event = events.getString(i);

                if (TextUtils.isEmpty(event))
                    continue;

                openLogs.add(event.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean checkCanUpload(String event) {


        if(TextUtils.isEmpty(event) )
            return false;

        event = event.toLowerCase();

        // An empty set blocks every event.
        if(openLogs == null || openLogs.size() == 0)
            return false;

        return openLogs.contains(event);


    }

}
