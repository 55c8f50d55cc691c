// Stand-in for Google Analytics' Tracker: keeps the hits it is given, in order, and sends none.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> h = new HashMap<String, String>(hit);
        h.put("tid", trackingId);
        h.put("cd", screenName);
        hits.add(h);
    }
}
