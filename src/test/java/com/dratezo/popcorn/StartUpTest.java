package com.dratezo.popcorn;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratezo.popcorn.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A1's branches: the video ad named by the data, and a failed load. */
public class StartUpTest extends PopcornTestCase {
    private static String savedData;

    /** Serves the stub data with a text replaced, until restoreData; the server reads it again. */
    static void editData(String from, String to) throws IOException {
        if (savedData == null) {
            savedData = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(from, savedData.contains(from));
        Files.write(DATA.toPath(), savedData.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    static void restoreData() throws IOException {
        if (savedData != null) {
            Files.write(DATA.toPath(), savedData.getBytes(StandardCharsets.UTF_8));
            savedData = null;
        }
    }

    /** A later launch (no onboarding), started as the launcher starts it. */
    static SplashActivity launch() {
        PopcornApplication.mPreferences.edit().putInt(Constants.PREF_APP_LAUNCH, 4).commit();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
    }

    @After
    public void restore() throws IOException {
        restoreData();
    }

    @Test
    public void videoAdPlaysAndSkipGoesHome() throws Exception {
        String ad = "https://video.cinema.example/ads/intro.mp4";
        editData("\"VideoAd\": \"\"", "\"VideoAd\": \"" + ad + "\"");
        SplashActivity splash = launch();
        waitFor(() -> PopcornApplication.mPopcornData != null);

        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.vvAd));
        assertEquals(ad, video.getVideoURIString());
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
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(splash.getString(R.string.generic_error_msg_title), alert.getTitle());
        assertEquals(splash.getString(R.string.generic_error_msg), alert.getMessage());
        assertNull(PopcornApplication.mPopcornData);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
