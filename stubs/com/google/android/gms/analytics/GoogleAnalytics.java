// Stand-in for Google Analytics (an analytics service no registry here serves): the members the
// app calls. Hits are kept by their trackers and sent nowhere.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
