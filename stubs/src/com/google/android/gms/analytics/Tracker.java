// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker, used by Caramel's
// GoogleAnalyticsHelper and Popcorn's GAHelper (setScreenName, send). Nothing goes over the
// network: each hit (the built map plus the tracker's "&tid" and, once set, "&cd" screen name) is
// logged under the tag "AnalyticsStub" and kept in a static list that tests can read
// (Tracker.getSentHits, Tracker.clearSentHits).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    static final String TAG = "AnalyticsStub";

    private static final List<Map<String, String>> sentHits = new ArrayList<>();

    /** Values that go with every hit of this tracker. */
    private final Map<String, String> params = new LinkedHashMap<>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            params.put("&tid", trackingId);
        }
    }

    /** Kept on the tracker: every later hit carries it as "&cd". */
    public void setScreenName(String screenName) {
        synchronized (params) {
            if (screenName == null) {
                params.remove("&cd");
            } else {
                params.put("&cd", screenName);
            }
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<>();
        synchronized (params) {
            sent.putAll(params);
        }
        if (hit != null) {
            sent.putAll(hit);
        }
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(sent));
        }
        Log.i(TAG, "hit: " + sent);
    }

    /** Stand-in only: every hit sent so far by any tracker, oldest first. */
    public static List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }

    /** Stand-in only: forgets the sent hits. */
    public static void clearSentHits() {
        synchronized (sentHits) {
            sentHits.clear();
        }
    }
}
