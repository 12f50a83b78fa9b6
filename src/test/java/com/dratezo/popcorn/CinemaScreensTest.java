package com.dratezo.popcorn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.ShowTimes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dratezo.popcorn.SearchTest.follow;
import static com.dratezo.popcorn.SearchTest.home;
import static com.dratezo.popcorn.SearchTest.pick;
import static com.dratezo.popcorn.SearchTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A10 a cinema's showtimes and A11 cinema detail. */
public class CinemaScreensTest extends PopcornTestCase {

    /** The message of the alert on screen, progress dialogs aside. */
    static CharSequence alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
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
        ViewGroup list = showtimes("Harbourfront Cineplex", 1);
        // Tomorrow only Quiet Orbit plays there, at 15:20 and 19:50.
        assertEquals(2, list.getChildCount());
        assertEquals("Quiet Orbit", ((TextView) list.getChildAt(0)).getText().toString());
        TextView second = list.getChildAt(1).findViewById(R.id.tvShowtime2);
        assertEquals("19:50", second.getText().toString());
        second.performClick();
        Intent booking = started();
        assertEquals(5024, ((ShowTimes) booking.getSerializableExtra("extra_showtime")).getShowTimeID());
        assertEquals(2, booking.getIntExtra("extra_cinema_id", -1));
        assertEquals(102, booking.getIntExtra("extra_movie_id", -1));
        follow(BookingActivity.class);
    }

    @Test
    public void aFailedLoadShowsTheCinemaError() throws Exception {
        Cinema closed = new Cinema();
        closed.setCinemaID(99);
        Robolectric.buildActivity(CinemaResultActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), CinemaResultActivity.class).putExtra("extra_cinema", closed)).setup();
        waitFor(() -> alert() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.showtime_cinema_error),
                alert().toString());
    }

    @Test
    public void aCinemaNameOpensItsDetailWithItsMovies() throws Exception {
        MainActivity home = home();
        pick(home, R.id.tvMovie, "Noodle Street");
        home.findViewById(R.id.btnSearch).performClick();
        ViewGroup days = follow(MovieDetailActivity.class).findViewById(R.id.llDayShowtimes);
        waitFor(() -> days.getChildCount() > 0);
        days.getChildAt(0).performClick();
        CinemaDetailActivity detail = follow(CinemaDetailActivity.class);
        assertEquals("Northpoint Screens",
                ((TextView) detail.findViewById(R.id.tvCinemaName)).getText().toString());
        ListView movies = detail.findViewById(R.id.lvMovies);
        assertEquals(3, movies.getCount());
        shadowOf(movies).performItemClick(2);
        Intent intent = started();
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("extra_cinema_id_filter", -1));
    }
}
