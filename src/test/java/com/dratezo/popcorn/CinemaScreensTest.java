/*
 * Checks a cinema's showtimes screen, reached either by a search from the home screen or built
 * directly with a cinema extra. Other tests reuse showtimes: it searches by cinema name and day
 * row, follows the results screen and waits until the list fills, so callers always get at least
 * one child. alert gives the message of the dialog on screen, or null when there is none.
 */
package com.dratezo.popcorn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.popcorn.models.Cinema;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dratezo.popcorn.SearchTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A cinema's showtimes. */
public class CinemaScreensTest extends PopcornTestCase {

    /** The message of the alert on screen, progress dialogs aside. */
    static CharSequence alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a loading dialog is ruled out by its type and a
        // dismissed one by isShowing.
        return alert == null || alert instanceof ProgressDialog || !alert.isShowing()
                ? null : shadowOf(alert).getMessage();
    }

    /** Searches a cinema's showtimes from the home screen, for the day at that spinner row. */
    static ViewGroup showtimes(String cinema, int dayRow) throws Exception {
        MainActivity home = home();
        pick(home, R.id.tvCinema, cinema);
        ((Spinner) home.findViewById(R.id.spDay)).setSelection(dayRow);
        home.findViewById(R.id.btnSearch).performClick();
        ViewGroup list = follow(CinemaResultActivity.class).findViewById(R.id.llResults);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aCinemasShowtimesListEachMovieAndBookOnTap() throws Exception {
        // Tomorrow Quiet Orbit plays there at 15:20 and 19:50, and the upcoming Harbour Lights
        // has a preview.
        editData("{\"ShowTimeID\": 5024,", "{\"ShowTimeID\": 5099, \"MovieID\": 106, \"CinemaID\": 2, "
                + "\"Day\": 2, \"ShowTime\": \"21:00\", \"ShowTimeStatus\": 0},\n{\"ShowTimeID\": 5024,");
        ViewGroup list = showtimes("Harbourfront Cineplex", 1);
        // Two movies, each shown as a title followed by a row of showtimes, make four children.
        assertEquals(4, list.getChildCount());
        assertEquals("Quiet Orbit", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Harbour Lights", ((TextView) list.getChildAt(2)).getText().toString());
        TextView second = list.getChildAt(1).findViewById(R.id.tvShowtime2);
        assertEquals("19:50", second.getText().toString());
        second.performClick();
        follow(BookingActivity.class);
    }

    @Test
    public void aFailedLoadShowsTheCinemaError() throws Exception {
        Cinema closed = new Cinema();
        // Only the id is set; the load for cinema 99 fails and the screen shows the cinema error
        // alert.
        closed.setCinemaID(99);
        build(CinemaResultActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), CinemaResultActivity.class).putExtra("extra_cinema", closed));
        waitFor(() -> alert() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.showtime_cinema_error),
                alert().toString());
    }
}
