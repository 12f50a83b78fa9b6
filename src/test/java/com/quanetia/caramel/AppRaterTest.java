/*
 * Tests the app-rate prompt, which counts launches and the time of first use in its own shared
 * preferences. used writes those two values directly, storing first use as now minus the given
 * days, so each test sets the prompt's state without real time passing. launched counts one more
 * launch through AppRater with 3 days and 5 launches as thresholds and returns the prompt only if
 * it is showing; the tests then click its buttons and check whether later launches prompt again.
 */
package com.quanetia.caramel;

import android.app.Dialog;
import android.content.*;
import android.support.v7.app.AlertDialog;

import com.quanetia.caramel.apprate.*;
import com.quanetia.caramel.views.activity.CaramelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppRaterTest extends CaramelTestCase {
    /**
     * 86,400,000 milliseconds in a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences rate() {
        return app.getSharedPreferences(RateConstants.SHARED_PREFERENCES, 0);
    }

    private void used(long launches, long daysAgo) {
        // Four days ago, for example, is now minus 4 × 86,400,000 ms.
        rate().edit().putLong(RateConstants.SHARED_PREFERENCES_LAUNCHES, launches)
                .putLong(RateConstants.SHARED_PREFERENCES_DAYS, System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    /** After the properties' 5 launches over 3 days; rate opens the store page, no more prompts. */
    @Test
    public void rateOpensTheStoreAndStopsThePrompt() throws Exception {
        // Four launches recorded four days back, so the launch that opens this screen brings the
        // count to five, past three days.
        used(4, 4);
        CaramelActivity home = open(launch(null).get(0));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(caramel.getCaramelProperties().getProperty("apprate_message"), message(prompt));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // The show flag reads false once rate is tapped; true is only the default used when it is
        // unset.
        assertFalse(rate().getBoolean(RateConstants.SHARED_PREFERENCES_SHOW, true));
    }

    @Test
    public void rateWithNoStoreAppStillStopsThePrompt() throws Exception {
        CaramelActivity screen = open(launch(null).get(0));
        // checkActivities(true) makes a start with no matching activity throw, as on a device with
        // no store app.
        shadowOf(app).checkActivities(true);
        used(4, 4);
        launched(screen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Even though the store could not open, a further launch shows no prompt.
        assertNull(launched(screen));
    }

    @Test
    public void promptWaitsForLaunchesAndDaysAndKeepsOnlyAfterLater() throws Exception {
        CaramelActivity screen = open(launch(null).get(0));
        // Two days is below the 3-day threshold, so no prompt despite five launches.
        used(4, 2);
        assertNull(launched(screen));
        // launched adds one, so 3 stored becomes 4, below 5, and there is no prompt despite four
        // days.
        used(3, 4);
        assertNull(launched(screen));
        used(4, 4);
        // The neutral button leaves the prompt on: the next launch shows it again.
        launched(screen).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The negative button stops it for good.
        launched(screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(launched(screen));
    }

    /** A launch as the library counts it; the prompt it shows, or null. */
    private AlertDialog launched(CaramelActivity screen) {
        // Cleared first so that a dialog left from an earlier call is not taken for this launch's
        // prompt.
        ShadowDialog.reset();
        new AppRater.DefaultBuilder(screen, app.getPackageName()).showDefault()
                .daysToWait(3).timesToLaunch(5).message("Rate us").appLaunched();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is not showing counts as no prompt.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }
}
