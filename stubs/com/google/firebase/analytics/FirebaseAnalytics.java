/*
 * Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: there is no analytics
 * backend, so nothing is recorded.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The app's analytics.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
    }
}
