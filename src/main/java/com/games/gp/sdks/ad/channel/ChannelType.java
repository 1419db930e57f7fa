/*
 * Lists the ad channels, each with a name string, and maps free-form channel text to a constant.
 */
package com.games.gp.sdks.ad.channel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    admob("admob"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    mobvista("mobvista"),
    applovin("applovin"),
    applovinmax("applovinMAX"),
    ironsource("ironsource"),
    gmg("gmg");

    private String _name;

    ChannelType(String name) {
        this._name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * "toutiao" becomes tt, and other text is lowercased with an English locale, so "AdMob" gives
     * admob; null or unknown names throw, are caught, and return Null.
     */
    public static ChannelType parseType(String name) {
        if ("toutiao".equalsIgnoreCase(name))
            name = "tt";

        ChannelType type = Null;
        try {
            type = ChannelType.valueOf(name.toLowerCase(Locale.ENGLISH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
