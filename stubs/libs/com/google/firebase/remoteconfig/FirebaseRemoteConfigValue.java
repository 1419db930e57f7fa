// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): one config value.
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValue {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final String mValue;

    FirebaseRemoteConfigValue(String value) {
        mValue = value;
    }

    public String asString() {
        return mValue;
    }

    public long asLong() {
        return Long.valueOf(mValue.trim());
    }

    public double asDouble() {
        return Double.valueOf(mValue.trim());
    }

    public boolean asBoolean() {
        if (TRUE.matcher(mValue).matches()) {
            return true;
        }
        if (FALSE.matcher(mValue).matches()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + mValue + "] cannot be interpreted as a boolean.");
    }
}
