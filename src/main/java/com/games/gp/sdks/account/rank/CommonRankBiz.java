/*
 * Lazily created singleton that passes each PVP, rank and common call with its arguments to a
 * CommonRankNet and returns that class's response string, with no processing of its own.
 */
package com.games.gp.sdks.account.rank;

/**
 * 通用pvp
 */
public class CommonRankBiz {
    private static CommonRankBiz _instance = null;
    /**
     * Static, but set only in the private constructor, so it stays null until getInstance has run
     * once.
     */
    private static CommonRankNet net = null;

    /**
     * The first call creates the single instance, and net along with it.
     */
    public static CommonRankBiz getInstance() {
        if (_instance == null) {
            _instance = new CommonRankBiz();
        }
        return _instance;
    }

    private CommonRankBiz() {
        net = new CommonRankNet();
    }



    //--------------------------pvp------------------------
    public String setPvpArchive(String data) {
        return net.setPvpArchive(data);
    }

    public String getPvpArchive(String rank_type) {
        return net.getPvpArchive(rank_type);
    }

    /**
     * The net layer sends a negative startR or endR as 0.
     */
    public String getPvpRank(String rank_type, int startR, int endR, boolean old) {
        return net.getPvpRank(rank_type, startR, endR, old);
    }

    public String setPvpRank(String rank_type, float value) {
        return net.setPvpRank(rank_type, value);
    }

    public String getPvpRival(String rank_type, String fuid) {
        return net.getPvpRival(rank_type, fuid);
    }

    /**
     * Forwards to getNearUsers, which posts the value together with the rank type.
     */
    public String getPvpNearUsers(String rank_type, float value) {
        return net.getNearUsers(rank_type, value);
    }
    //----------------------------Rank-------------------


    public String setRanks(String rank_type, float score, float score_ext, String info, String blackExtRules) {
        return net.setRanks(rank_type, score, score_ext, info, blackExtRules);
    }

    public String getRanks(String rank_type, int limit, String blackExtRules) {
        return net.getRanks(rank_type, limit, blackExtRules);
    }

    public String getR100(String rank_type) {
        return net.getR100(rank_type);
    }

    //-----------------------common--------------------
    public String getCommonData(String action, String param) {
        return net.getCommonData(action, param);
    }

    public String checkCommonFilter(String type, String param) {
        return net.checkCommonFilter(type, param);
    }
}
