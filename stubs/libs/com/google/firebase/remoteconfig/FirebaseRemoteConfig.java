// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): holds the console's values, which fetch and activate make active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mConsole = new HashMap<String, String>();
    private Map<String, String> mFetched;
    private final Map<String, FirebaseRemoteConfigValue> mActive = new HashMap<String, FirebaseRemoteConfigValue>();
    private FirebaseRemoteConfigSettings mSettings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** Replaces the values the console holds; the next fetch and activate serve them. */
    public synchronized void setConsoleValues(Map<String, String> values) {
        mConsole.clear();
        mConsole.putAll(values);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        mFetched = new HashMap<String, String>(mConsole);
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        if (mFetched == null) {
            return Tasks.forResult(false);
        }
        mActive.clear();
        for (Map.Entry<String, String> e : mFetched.entrySet()) {
            mActive.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        }
        mFetched = null;
        return Tasks.forResult(true);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<String, FirebaseRemoteConfigValue>(mActive);
    }

    private synchronized FirebaseRemoteConfigValue getValue(String key) {
        FirebaseRemoteConfigValue value = mActive.get(key);
        return value != null ? value : new FirebaseRemoteConfigValue("");
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        try {
            return getValue(key).asLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return getValue(key).asDouble();
        } catch (IllegalArgumentException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
