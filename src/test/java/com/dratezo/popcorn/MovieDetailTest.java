/*
 * Checks a now showing movie's detail: its synopsis, trailer and three days of showtimes grouped
 * by cinema, the links to cinema detail and booking, the errors shown when days fail, and how
 * login changes the showtime colours. openDetail opens a detail the way a home tab row does.
 * showtimesOf101 waits until all three day requests have finished before returning the day list.
 * That list alternates a cinema-name header with a group of showtime rows for that cinema.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.ShowTimes;
import com.dratezo.popcorn.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A now showing movie's detail with three days of showtimes and the cinema detail; the showtime colours. */
public class MovieDetailTest extends PopcornTestCase {

    /** The detail that a tap on a row of a home tab opens (tab 1 now showing, 2 upcoming). */
    static MovieDetailActivity openDetail(int tab, int row) throws Exception {
        MainActivity main = home();
        Intent intent = HomeTest.tapRow(main, HomeTest.openTab(main, tab), row);
        // The detail is built from the intent that the row tap produced.
        return build(MovieDetailActivity.class, intent);
    }

    /** The detail of movie 101 once its three days of showtimes have been asked for. */
    static ViewGroup showtimesOf101(MovieDetailActivity detail) throws Exception {
        // finishedAPICount reaches 3 once each of the three day requests has ended, failed ones
        // included; the all-days-failed test also waits on it.
        waitFor(() -> detail.finishedAPICount == 3);
        return detail.findViewById(R.id.llDayShowtimes);
    }

    static void assertAlert(String title, String message) {
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, alert.getTitle());
        assertEquals(message, alert.getMessage());
    }

    static String text(ViewGroup group, int child) {
        return ((TextView) group.getChildAt(child)).getText().toString();
    }

    @Test
    public void detailShowsTheDaysShowtimesAndOpensCinemaAndBooking() throws Exception {
        MovieDetailActivity detail = openDetail(1, 1);
        // The action button is hidden for now showing movies; NotifyTest sees it on an upcoming
        // one.
        assertEquals(View.GONE, detail.findViewById(R.id.ivAction).getVisibility());
        TextView synopsis = detail.findViewById(R.id.tvSynopsis);
        assertTrue(synopsis.getText().toString().endsWith("... Show more +"));
        synopsis.performClick();
        // Tapping the truncated synopsis expands it to the full text, which ends with the cast.
        assertTrue(synopsis.getText().toString().endsWith("Cast: Tom Avery, Lena Ruiz, Kofi Mensah"));
        detail.findViewById(R.id.ivTrailer).performClick();
        Intent trailer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://video.cinema.example/trailers/101.mp4", trailer.getDataString());

        ViewGroup days = showtimesOf101(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llShowtimes).getVisibility());
        // Today three cinemas show the movie: three headers and three showtime groups make six
        // children.
        assertEquals(6, days.getChildCount());
        assertEquals("RIVERSIDE CENTRAL", text(days, 0));
        assertEquals("HARBOURFRONT CINEPLEX", text(days, 2));
        detail.findViewById(R.id.tvTomorrow).performClick();
        // Tomorrow two cinemas show it, making four children, with the second header at index 2.
        assertEquals(4, days.getChildCount());
        assertEquals("GARDEN CITY PICTUREHOUSE", text(days, 2));

        days.getChildAt(2).performClick();
        Intent cinema = shadowOf(detail).getNextStartedActivity();
        assertEquals(CinemaDetailActivity.class.getName(), cinema.getComponent().getClassName());
        assertEquals(4, ((Cinema) cinema.getSerializableExtra(Constants.EXTRA_CINEMA)).getCinemaID());
        // Child 3 is the second cinema's showtime group; its second slot is showtime 5014, and the
        // booking intent carries it with cinema 4 and movie 101.
        days.getChildAt(3).findViewById(R.id.tvShowtime2).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(5014, ((ShowTimes) booking.getSerializableExtra(Constants.EXTRA_SHOWTIME)).getShowTimeID());
        assertEquals(4, booking.getIntExtra(Constants.EXTRA_CINEMA_ID, 0));
        assertEquals(101, booking.getIntExtra("extra_movie_id", 0));
    }

    @Test
    public void aFailedDayShowsAnErrorLineAndAllDaysFailedAnAlert() throws Exception {
        // Marking day 2 unavailable in the data makes only tomorrow's request fail.
        editData("\"UnavailableDays\": []", "\"UnavailableDays\": [2]");
        MovieDetailActivity detail = openDetail(1, 1);
        ViewGroup days = showtimesOf101(detail);
        assertEquals(6, days.getChildCount());
        detail.findViewById(R.id.tvTomorrow).performClick();
        // The failed day collapses to one error line, while today still shows its six children.
        assertEquals(1, days.getChildCount());
        assertEquals(detail.getString(R.string.showtime_error_day), text(days, 0));

        editData("\"UnavailableDays\": []", "\"UnavailableDays\": [1, 2, 3]");
        detail = openDetail(1, 1);
        showtimesOf101(detail);
        // With every day failed, the section is hidden and an alert is shown instead.
        assertEquals(View.GONE, detail.findViewById(R.id.llShowtimes).getVisibility());
        assertAlert(detail.getString(R.string.generic_error_msg_title),
                detail.getString(R.string.showtime_movie_error));
    }

    @Test
    public void aCinemasMovieOpensWithThatCinemasShowtimesOnly() throws Exception {
        MovieDetailActivity detail = openDetail(1, 1);
        // Child 2 is today's Harbourfront header; the first movie in the cinema detail it opens
        // leads to a detail filtered to that cinema.
        showtimesOf101(detail).getChildAt(2).performClick();
        CinemaDetailActivity cinema = follow(CinemaDetailActivity.class);
        ListView movies = cinema.findViewById(R.id.lvMovies);
        movies.performItemClick(movies.getAdapter().getView(0, null, movies), 0, 0);
        MovieDetailActivity filtered = follow(MovieDetailActivity.class);
        ViewGroup days = showtimesOf101(filtered);
        // Filtered to one cinema, the list holds a single header and one showtime group.
        assertEquals(2, days.getChildCount());
        assertEquals("HARBOURFRONT CINEPLEX", text(days, 0));
    }

    /** Today's first showtimes of movie 101 at Riverside (sold out, available) and Harbourfront
     * (filling up, selling out), as colours. */
    static int[] colours(MovieDetailActivity detail) throws Exception {
        ViewGroup days = showtimesOf101(detail);
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            // i / 2 picks the first or second cinema's showtime group at child 1 or 3, and i % 2
            // picks the first or second slot of its first row; for example, i = 2 gives child 3,
            // slot one, which is Harbourfront's first showtime.
            View row = ((ViewGroup) days.getChildAt(1 + 2 * (i / 2))).getChildAt(0);
            View showtime = row.findViewById(i % 2 == 0 ? R.id.tvShowtime1 : R.id.tvShowtime2);
            // The slot backgrounds are plain colour drawables, so the colour can be read straight
            // off them.
            colours[i] = ((ColorDrawable) showtime.getBackground()).getColor();
        }
        return colours;
    }

    @Test
    public void showtimesAreColouredByStatusOnlyOnceLoggedIn() throws Exception {
        MovieDetailActivity detail = openDetail(1, 1);
        int available = detail.getColor(R.color.available);
        // Logged out, every slot gets the available colour whatever its status.
        assertEquals("[" + available + ", " + available + ", " + available + ", " + available + "]",
                java.util.Arrays.toString(colours(detail)));

        PopcornApplication.mPreferences.edit().putBoolean(Constants.PREF_FB_LOGIN, true).commit();
        // The detail is opened again so that its showtimes are coloured with the login flag set.
        detail = openDetail(1, 1);
        assertEquals(java.util.Arrays.toString(new int[]{detail.getColor(R.color.sold_out), available,
                        detail.getColor(R.color.filling_up), detail.getColor(R.color.selling_out)}),
                java.util.Arrays.toString(colours(detail)));
    }
}
