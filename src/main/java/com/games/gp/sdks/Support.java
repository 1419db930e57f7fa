/*
 * Binds native methods from the support_hw library, loaded once when the class initializes, and
 * offers a helper that merges JSON objects.
 */
package com.games.gp.sdks;

import java.util.Iterator;

import org.json.JSONObject;

public class Support {
    static{
        System.loadLibrary("support_hw");
    }
    public native String post2(String url, JSONObject params);

    public native String post3(String url,String method, JSONObject params);

    public native static void printI(String tag, String strKey);

    public native static void printE(String tag, String strKey);

    public static void concatJson(JSONObject dest,JSONObject src){
        if(src == null){
            return;
        }
        Iterator<String> it = src.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                // Each value is copied as its string form, overwriting an existing key; a null
                // source does nothing.
                dest.put(key,src.getString(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
