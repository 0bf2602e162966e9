/*
 * Stand-in for Firebase Crashlytics (no usable client is served here and no server runs, see
 * README): what would go to Crashlytics is written to android.util.Log (tag FirebaseCrashlytics).
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "User id: " + identifier);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKeys(new CustomKeysAndValues.Builder().putBoolean(key, value).build());
    }

    public void setCustomKey(String key, String value) {
        setCustomKeys(new CustomKeysAndValues.Builder().putString(key, value).build());
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        Log.i(TAG, "Custom keys: " + keysAndValues.keysAndValues);
    }
}
