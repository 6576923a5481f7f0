// Stand-in for Firebase Analytics, which no registry here serves. There is no analytics server: the
// app only takes the instance, and nothing is logged.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }
}
