package com.dratezo.popcorn.helpers;

import android.content.Context;

import com.dratezo.popcorn.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views and events to Google Analytics through one tracker shared by the whole app.
 */
public class GAHelper {
	private static Tracker mTracker;

	/**
	 * Made on first use, with the tracking id from R.string.ga_tracking_id.
	 */
	private static synchronized Tracker getTracker(Context context) {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(context).newTracker(
					context.getString(R.string.ga_tracking_id));
		}
		return mTracker;
	}

	/**
	 * The screen name stays on the tracker, so later events carry it too.
	 */
	public static void trackScreenView(Context context, String screenName) {
		Tracker tracker = getTracker(context);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		getTracker(context).send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
