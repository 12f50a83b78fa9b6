/*
 * Sends screen views and events through the tracker held by the Caramel singleton, and does
 * nothing when that tracker is null.
 */
package com.quanetia.caramel.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.quanetia.caramel.Caramel;

public class GoogleAnalyticsHelper {

    /**
     * track screen
     *
     * @param screenName name of the screen
     */
    public static void trackScreenView(String screenName) {
        // The screen name is set on the tracker before the hit is built, so the screen view sent
        // right after carries that name.
        if (Caramel.getCaramelInstance().getTracker() != null) {
            Caramel.getCaramelInstance().getTracker().setScreenName(screenName);
            Caramel.getCaramelInstance().getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * track event
     *
     * @param category event category
     * @param action   event action
     */
    public static void trackEvent(String category, String action) {
        if (Caramel.getCaramelInstance().getTracker() != null) {
            Caramel.getCaramelInstance().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }
    }
}
