/*
 * Sends each ranking and PVP request as a blocking HTTP POST. Every method builds a new JSONObject
 * body and posts it with GPHttp.postString to an endpoint from the account URLConfig, then returns
 * the raw response string. Any exception, whether while building the body or during the request,
 * is logged and turned into an empty string, so a failure returns the same value as an empty
 * reply. Numbers and flags are sent as strings.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;

public class CommonRankNet extends BaseNet {
    public String setPvpArchive(String data) {
        try {
            JSONObject root = new JSONObject();
            // data is stored as a plain string value, not parsed as JSON.
            root.put("data", data);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_setArchive(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getPvpArchive(String rank_type) {
        try {
            JSONObject root = new JSONObject();
            root.put("type", rank_type);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getArchive(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getPvpRank(String rank_type, int startR, int endR, boolean old) {
        try {
            JSONObject root = new JSONObject();
            // Negative ranks are sent as "0": startR -3 and endR 50 give "0" and "50".
            root.put("startR", startR < 0 ? "0" : startR + "");
            root.put("endR", endR < 0 ? "0" : endR + "");
            root.put("type", rank_type);
            // The old flag is sent as "1" or "0".
            root.put("old", (old ? 1 : 0) + "");

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getRank(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String setPvpRank(String rank_type, float value) {
        try {
            JSONObject root = new JSONObject();
            // Floats are sent as Float.toString text, so 12.5f becomes "12.5".
            root.put("value", value + "");
            root.put("type", rank_type);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_setRank(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getPvpRival(String rank_type, String fuid) {
        try {
            JSONObject root = new JSONObject();
            root.put("fuid", fuid);
            root.put("type", rank_type);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getPvpRival(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getNearUsers(String rank_type, float value) {
        try {
            JSONObject root = new JSONObject();
            root.put("value", value + "");
            root.put("type", rank_type);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_getNearUsers(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String setRanks(String rank_type, float score, float score_ext, String info, String blackExtRules) {
        try {
            JSONObject root = new JSONObject();
            // The rank endpoints name the type rank_type, while the PVP endpoints use type.
            root.put("rank_type", rank_type);
            // A null blackExtRules or info is left out of the body, because JSONObject.put with a
            // null value removes the key.
            root.put("black_ext_rules", blackExtRules);
            root.put("score", score + "");
            root.put("score_ext", score_ext + "");
            root.put("info", info);
            return GPHttp.postString(URLConfig.getURL_COMMON_RANK_setRanks(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }


    public String getRanks(String rank_type, int limit, String blackExtRules) {
        try {
            JSONObject root = new JSONObject();
            root.put("rank_type", rank_type);
            root.put("black_ext_rules", blackExtRules);
            // limit is sent as decimal text with no range check, so a negative limit goes out
            // unchanged.
            root.put("limit", limit + "");
            return GPHttp.postString(URLConfig.getURL_COMMON_RANK_getRanks(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getR100(String rank_type) {
        try {
            JSONObject root = new JSONObject();
            // Only the rank type is sent.
            root.put("rank_type", rank_type);
            return GPHttp.postString(URLConfig.getURL_COMMON_RANK_getR100(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String getCommonData(String action, String param) {
        try {
            JSONObject root = new JSONObject();
            root.put("action", action);
            // param is sent as a JSON string, not as a nested object, so any JSON text in it
            // arrives escaped inside a string.
            root.put("param", param);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_RANK_commonInterface(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    public String checkCommonFilter(String type, String param) {
        try {
            JSONObject root = new JSONObject();
            root.put("type", type);
            // The same string-valued param rule applies here, with type as the other key.
            root.put("param", param);

            return GPHttp.postString(URLConfig.getURL_COMMON_PVP_Filter(), "", root);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }
}
