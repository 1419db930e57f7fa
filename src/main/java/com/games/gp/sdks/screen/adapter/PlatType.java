/*
 * Maps a name to a platform constant by upper-casing it and matching constant names, not
 * mPlatName; a null or unknown name falls back to NONE.
 */
package com.games.gp.sdks.screen.adapter;

import java.util.Locale;

public enum PlatType {

    NONE(""),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    HUAWEI("huawei")
    ;
    private String mPlatName;

    PlatType(String name)
    {
        this.mPlatName = name;
    }

    public static PlatType parse(String name)
    {
        try{
            return PlatType.valueOf(name.toUpperCase(Locale.ROOT));
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }

        return NONE;
    }
}
