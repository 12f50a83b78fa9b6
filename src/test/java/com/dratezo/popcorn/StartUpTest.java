/*
 * Covers two splash paths, each with the data edited for the test: an ad URL in VideoAd makes the
 * splash load that ad and hold off home until Skip is tapped, and data left with an unclosed
 * bracket makes the splash show the generic error alert, keep no data and start nothing.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start's branches: the video ad named by the data, and a failed load. */
public class StartUpTest extends PopcornTestCase {
    @Test
    public void videoAdPlaysAndSkipGoesHome() throws Exception {
        String ad = "https://video.cinema.example/ads/intro.mp4";
        editData("\"VideoAd\": \"\"", "\"VideoAd\": \"" + ad + "\"");
        SplashActivity splash = launch();
        // Waits for the data load, after which the ad is set on the video view.
        waitFor(() -> PopcornApplication.mPopcornData != null);

        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.vvAd));
        assertEquals(ad, video.getVideoURIString());
        // Plays the video view being prepared; after this Skip is visible and still no screen has
        // been started.
        video.getOnPreparedListener().onPrepared(null);
        TextView skip = splash.findViewById(R.id.tvSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsTheGenericErrorAlert() throws Exception {
        editData("\"UnavailableDays\": []", "\"UnavailableDays\": [");
        SplashActivity splash = launch();
        // The alert comes after a network answer on another thread, so the looper runs until it
        // appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(splash.getString(R.string.generic_error_msg_title), alert.getTitle());
        assertEquals(splash.getString(R.string.generic_error_msg), alert.getMessage());
        // A failed load keeps no data.
        assertNull(PopcornApplication.mPopcornData);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
