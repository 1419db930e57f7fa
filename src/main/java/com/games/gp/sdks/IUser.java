/*
 * Contract for the account side of the SDK: init with a callback, identity (user id, nickname,
 * UUID, registration time), mail, ranks, codes, ad and activity pages, host checks and
 * server-driven switches. GPSDK.initAPI calls doInit and then userLogin on
 * GlobalHelper.getUserImpl(), running the login on a pool thread.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.SDKCallbackInf;

public interface IUser {
    void doInit(SDKCallbackInf mInf);

    String getUserId();

    String getNickName();

    String updateUserInfo(String phone, String nickname);

    String getCDKey(String cdkey, boolean isMySelfCall);

    void getAdPage();

    String getParamConfig();

    boolean forceParamConfig();

    String getRanksData();

    String uploadUserRankData();

    void showMailDialog(Action<Boolean> listener);

    int getNeverReadMailNum();

    String getMailList();

    String delMail(String argMailId);

    boolean userLogin();

    String uploadRankScore(int score);

    long getRegTime();

    String getUUID();

    void setHost(String host);

    String getAdUrl();

    void checkHost(Action<Boolean> checkHost);

    String getPayCheckUrl();

    boolean getActivityPage();

    void activityPage(String data, String id);

    boolean forceLogin();

    boolean forcePayCheck();
}
