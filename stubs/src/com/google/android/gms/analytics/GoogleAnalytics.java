// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics, used by
// Caramel (Caramel.loadGoogleAnalytics: getInstance, newTracker(@XmlRes int)) and Popcorn's
// GAHelper (getInstance, newTracker(String trackingId)). Trackers send nothing over the network:
// each hit is logged and kept (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GoogleAnalytics(app != null ? app : context);
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * A tracker from an XML configuration resource: its
     * {@code <string name="ga_trackingId">} names the tracking id.
     */
    public synchronized Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                    break;
                }
            }
        } catch (Exception e) {
            Log.w(Tracker.TAG, "cannot read tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        if (trackingId == null) {
            Log.w(Tracker.TAG, "tracker configuration " + configResId + " names no ga_trackingId");
        }
        return new Tracker(trackingId);
    }
}
