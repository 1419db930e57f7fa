package com.games.gp.sdks.account;

public class User implements Comparable<User> {
    public static final String UPDATE_PARAM_USERNAME = "username";

    public int uid;
    public String username;//登录账号

    public String nickname;

    public boolean isUpdateUsername=false;

    public long regTime;//注册时间
    public long lastLoginTime;//最后登录时间

    /**
     * Sorts the most recent login first. Equal times are ordered by nickname; a missing nickname
     * counts as empty, as it is saved.
     */
    @Override
    public int compareTo(User o) {
        if (lastLoginTime > o.lastLoginTime)
            return -1;
        else if (lastLoginTime == o.lastLoginTime)
            return (nickname == null ? "" : nickname).compareTo(o.nickname == null ? "" : o.nickname);
        else
            return 1;
    }
}
