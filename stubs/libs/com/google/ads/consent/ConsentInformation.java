// Stand-in for the ads consent library (com.google.ads.consent): keeps the consent status in memory.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation sInstance;
    private volatile ConsentStatus mStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation();
        }
        return sInstance;
    }

    public void setConsentStatus(ConsentStatus status) {
        mStatus = status;
    }

    public ConsentStatus getConsentStatus() {
        return mStatus;
    }
}
