package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Firebase Analytics service, which is not served here. It keeps what it is sent
 * (events with their bundles, the user id, user properties, the current screen) so a caller can
 * read it back, and logs each call.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final Map<String, String> userProperties = new LinkedHashMap<>();
    public String userId;
    public String currentScreen;
    private String appInstanceId = UUID.randomUUID().toString();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    /**
     * Gives the id directly as a String, unlike Firebase Analytics, whose getAppInstanceId returns
     * a Task<String>.
     */
    public String getAppInstanceId() {
        return appInstanceId;
    }

    public synchronized void resetAnalyticsData() {
        eventNames.clear();
        eventParams.clear();
        userProperties.clear();
        userId = null;
        appInstanceId = UUID.randomUUID().toString();
        Log.i(TAG, "resetAnalyticsData");
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        Log.i(TAG, "setCurrentScreen " + screenName + " " + screenClassOverride);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
