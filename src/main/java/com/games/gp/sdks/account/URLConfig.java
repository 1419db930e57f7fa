/*
 * Holds the server endpoints for the account SDK. Relative paths are joined once at class load
 * from private prefixes, and each getter prepends the current SERVER_ROOT at call time, or
 * LOG_SERVER_ROOT for the recharge log. Both roots are public and mutable, so reassigning one
 * redirects every later getter result; the only exception is the activity URL, which is derived
 * from SERVER_ROOT on first use and cached until setActivityUrl replaces it.
 */
package com.games.gp.sdks.account;

import android.text.TextUtils;

public class URLConfig {
    public static String SERVER_ROOT = "https://api.gameserver.example/";
    public static String LOG_SERVER_ROOT = "https://api.gameserver.example/";

    /**
     * The prefixes are concatenated into the public paths during static initialisation, so they
     * must be declared above the fields that use them.
     */
    private static String ACCOUNT_CONTROL = "user/";

    private static String BIG_BEAR_CONTROL = "bigbear/";


    //初始化获取记录信息
    public static String URL_GET_LOG_INIT = BIG_BEAR_CONTROL + "getLogInit";
    //获取CDKEY商品信息
    public static String URL_GET_CDKEY_GOODS = BIG_BEAR_CONTROL + "getCDKey";
    //获取礼包列表
    public static String URL_GET_PACKS_LIST = "paramConfig/get";
    //快速注册
    public static String URL_QUICK_REG = ACCOUNT_CONTROL + "quickReg";
    //登陆用户信息
    public static String URL_USER_LOGIN = ACCOUNT_CONTROL + "login";


    //获取待领取邮件列表
    public static String URL_GET_MAIL_LIST = "game/getMailList";

    //更新用户信息
    public static String URL_UPDATE_USER = "user/updateUser";

    //获取所有基础参数信息
    public static String URL_GET_ALL_PARAM = "game/getAllParam";

    //添加充值记录
    public static String URL_ADD_RECHARGE_LOG = BIG_BEAR_CONTROL + "addRechargeLog";

    //上传排行榜得分
    public static String URL_UPLOAD_RANK_SCORE = "ranks/setRanks";

    //获取排行榜数据
    public static String URL_GET_RANK_DATA = "ranks/getRanks";

    //上传用户排行榜相关信息
    public static String URL_UPLOAD_USER_RANK_INFO = "ranks/uploadUserInfo";


    //**************PVP排行榜相关接口***********//
    private static String COMMON_PVP_RANK_SCRIPT = "commonpvp/";

    //1设置存档信息
    public static String URL_COMMON_PVP_RANK_setArchive = COMMON_PVP_RANK_SCRIPT + "setArchive";
    //2获取存档信息
    public static String URL_COMMON_PVP_RANK_getArchive = COMMON_PVP_RANK_SCRIPT + "getArchive";
    //3获取排行信息
    public static String URL_COMMON_PVP_RANK_getRank = COMMON_PVP_RANK_SCRIPT + "getRank";
    //4.提交排行数据
    public static String URL_COMMON_PVP_RANK_setRank = COMMON_PVP_RANK_SCRIPT + "setRank";
    //5.获取对手数据
    public static String URL_COMMON_PVP_RANK_getPvpRival = COMMON_PVP_RANK_SCRIPT + "getRival";
    //6获取周围排行用户
    public static String URL_COMMON_PVP_RANK_getNearUsers = COMMON_PVP_RANK_SCRIPT + "getNearUsers";


    //**************公共排行榜相关接口***********//
    private static String COMMON_RANK_SCRIPT = "ranks/";

    //提交用户信息
    public static String URL_COMMON_RANK_setRanks = COMMON_RANK_SCRIPT + "setRanks";
    //获取排行榜信息
    public static String URL_COMMON_RANK_getRanks = COMMON_RANK_SCRIPT + "getRanks";
    //获取前后100名接口
    public static String URL_COMMON_RANK_getR = COMMON_RANK_SCRIPT + "getR";

    //PVP通用接口
    public static String URL_COMMON_PVP_RANK_commonInterface = COMMON_PVP_RANK_SCRIPT + "commonInterface";

    //PVP筛选接口
    public static String URL_COMMON_PVP_FILTER = COMMON_PVP_RANK_SCRIPT + "filter";




    //**************竞技相关接口***********//
    private static String ARENA = "arena/";

    //获取对战列表接口
    public static String URL_GET_ARENA_LIST = ARENA + "list";
    //竞技赛开始查找敌人接口
    public static String URL_GET_ARENA_RIVAL = ARENA + "rival";
    //竞技赛结果提交接口
    public static String URL_SUB_ARENA_RESULT = ARENA + "result";


    /**
     * Cache for getActivityUrl; an empty value means it has not been computed yet.
     */
    private static String URL_NEW_ACTIVITY = "";

    public static String getActivityUrl() {
        if (TextUtils.isEmpty(URL_NEW_ACTIVITY)) {
            String flag;
            String temp = SERVER_ROOT.substring(8, SERVER_ROOT.indexOf("."));
            temp = temp.replace("api", "");
            flag = TextUtils.isEmpty(temp) ? "us" : temp;
            URL_NEW_ACTIVITY = "https://gameh5" + flag + ".gameserver.example/";
        }
        return URL_NEW_ACTIVITY;
    }

    /**
     * Overrides the cached activity URL. Passing "" or null makes the next getActivityUrl call
     * recompute it from SERVER_ROOT.
     */
    public static void setActivityUrl(String URL_NEW_ACTIVITY) {
        URLConfig.URL_NEW_ACTIVITY = URL_NEW_ACTIVITY;
    }

    /**
     * Returns the host's first label including its dot, for example "api." for the default root.
     */
    public static String getFlag() {
        return SERVER_ROOT.substring(SERVER_ROOT.indexOf("//") + 2, SERVER_ROOT.indexOf(".") + 1);
    }


    public static String getUrlGetLogInit() {
        return SERVER_ROOT + URL_GET_LOG_INIT;
    }

    public static String getUrlGetCdkeyGoods() {
        return SERVER_ROOT + URL_GET_CDKEY_GOODS;
    }

    public static String getUrlGetPacksList() {
        return SERVER_ROOT + URL_GET_PACKS_LIST;
    }

    public static String getUrlQuickReg() {
        return SERVER_ROOT + URL_QUICK_REG;
    }

    public static String getUrlUserLogin() {
        return SERVER_ROOT + URL_USER_LOGIN;
    }

    public static String getUrlGetMailList() {
        return SERVER_ROOT + URL_GET_MAIL_LIST;
    }

    /**
     * The delete-mail path is written inline here instead of being kept in a field.
     */
    public static String getUrlDelMail() {
        return SERVER_ROOT + "game/rmMail";
    }

    public static String getUrlUpdateUser() {
        return SERVER_ROOT + URL_UPDATE_USER;
    }

    public static String getUrlGetAllParam() {
        return SERVER_ROOT + URL_GET_ALL_PARAM;
    }

    /**
     * Unlike the other getters, this one uses LOG_SERVER_ROOT; both roots start out with the same
     * value.
     */
    public static String getUrlAddRechargeLog() {
        return LOG_SERVER_ROOT + URL_ADD_RECHARGE_LOG;
    }

    /**
     * Resolves to the same "ranks/setRanks" path as getURL_COMMON_RANK_setRanks. In the same way,
     * getUrlGetRankData and getURL_COMMON_RANK_getRanks share "ranks/getRanks".
     */
    public static String getUrlUploadRankScore() {
        return SERVER_ROOT + URL_UPLOAD_RANK_SCORE;
    }

    public static String getUrlGetRankData() {
        return SERVER_ROOT + URL_GET_RANK_DATA;
    }

    public static String getUrlUploadUserRankInfo() {
        return SERVER_ROOT + URL_UPLOAD_USER_RANK_INFO;
    }


    public static String getURL_COMMON_PVP_RANK_setArchive() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_setArchive;
    }


    public static String getURL_COMMON_PVP_RANK_getArchive() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getArchive;
    }


    public static String getURL_COMMON_PVP_RANK_getRank() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getRank;
    }


    public static String getURL_COMMON_PVP_RANK_setRank() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_setRank;
    }


    public static String getURL_COMMON_PVP_RANK_getPvpRival() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getPvpRival;
    }


    public static String getURL_COMMON_PVP_RANK_getNearUsers() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_getNearUsers;
    }

    public static String getURL_COMMON_RANK_setRanks() {
        return SERVER_ROOT + URL_COMMON_RANK_setRanks;
    }

    public static String getURL_COMMON_RANK_getRanks() {
        return SERVER_ROOT + URL_COMMON_RANK_getRanks;
    }


    /**
     * Resolves to the "getR" path.
     */
    public static String getURL_COMMON_RANK_getR100() {
        return SERVER_ROOT + URL_COMMON_RANK_getR;
    }

    public static String getURL_COMMON_PVP_RANK_commonInterface() {
        return SERVER_ROOT + URL_COMMON_PVP_RANK_commonInterface;
    }


    public static String getURL_COMMON_PVP_Filter() {
        return SERVER_ROOT + URL_COMMON_PVP_FILTER;
    }


    public static String getURL_GET_ARENA_List() {
        return SERVER_ROOT + URL_GET_ARENA_LIST;
    }


    public static String getURL_GET_ARENA_Rival() {
        return SERVER_ROOT + URL_GET_ARENA_RIVAL;
    }


    public static String getURL_SUB_ARENA_Result() {
        return SERVER_ROOT + URL_SUB_ARENA_RESULT;
    }
}
