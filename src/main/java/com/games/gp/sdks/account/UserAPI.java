/*
 * Static entry points for account operations. Each call builds a fresh UserBiz on the given
 * context, while getCurrent reads the shared Global.curAccount.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.GlobalHelper;

public class UserAPI {
    /**
     * 获取当前用户的信息
     */
    public static User getCurrent() {
        return Global.curAccount;
    }

    /**
     * 快速注册
     */
    public static Protocol<User> quickReg(Context con) {
        return new UserBiz(con).quickReg();
    }

    /**
     * 用户登录
     */
    public static Protocol<User> login(Context con, String param) {
        return new UserBiz(con).login(param);
    }

    /**
     * 获取最后一次登录的记录:uid/username
     */
    public static User getLastLoginRecord(Context con) {
        return new UserBiz(con).getLastLoginRecord();
    }

    /**
     * Falls back to the last login record when no account is current. Returns "" when neither
     * exists or the lookup throws.
     */
    public static String getUid() {

        try {
            User account = Global.curAccount;
            if (account == null) {
                account =  new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
            }
            return account != null ? String.valueOf(account.uid) : "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
