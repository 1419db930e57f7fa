package com.normerex.bangbangdefensezombiesurvivor;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.RuntimeEnvironment;

/** The events the app logged to the Firebase Analytics stand-in. */
class FirebaseEvents {
    /** Parameters of the first logged event whose name starts with the prefix, or null. */
    static Bundle find(String prefix) {
        // Events are searched in logged order, so with several matches the earliest one wins.
        for (FirebaseAnalytics.LoggedEvent e
                : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (e.name.startsWith(prefix)) {
                return e.params;
            }
        }
        // Null when nothing matches, which the waitFor conditions test for.
        return null;
    }
}
