// Stand-in for the ads consent library (com.google.ads.consent): the user's consent status.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    PERSONALIZED
}
