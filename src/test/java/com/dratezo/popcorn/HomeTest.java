/*
 * Checks the home screen's tabs and their lists through helpers that other test classes reuse.
 * tabs finds the tab views, openTab taps a tab and returns the list on the visible page, and
 * tapRow clicks a row and returns the intent it started. The lists are driven without layout by
 * asking the adapter for row views directly. Banner routing is checked by replacing the featured
 * data and broadcasting the data intent, so the open tab rebuilds its banner.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.popcorn.custom_views.SynopsisTextView;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Featured;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's four tabs, the now showing and the upcoming lists. */
public class HomeTest extends PopcornTestCase {

    static ViewGroup tabs(MainActivity main) {
        // The indicator wraps all tab views in one inner group at child 0.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabIndicator)).getChildAt(0);
    }

    /** Taps the tab and gives the list of the page that it shows. */
    static ListView openTab(MainActivity main, int tab) {
        // Tab positions are 0 search, 1 now showing, 2 upcoming and 3 more, as the title test
        // asserts.
        tabs(main).getChildAt(tab).performClick();
        // Looking inside the page on screen matters because every tab's list shares the lvMovies
        // id.
        return OnBoardingTest.shownPage(main).findViewById(R.id.lvMovies);
    }

    /** Taps a row as the list would, and gives the screen that it starts. */
    static Intent tapRow(MainActivity main, ListView list, int position) {
        // A fresh row view from the adapter is enough for performItemClick to run the item
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // Returns null when the tap started nothing, which the promo banner case relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The titles, laid out in real text widths on a narrow phone, each on its one line whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void homeShowsTheFourTabs() throws Exception {
        ViewGroup tabs = tabs(home());
        // Idling lets layout run, so that each tab's getLayout is available.
        shadowOf(Looper.getMainLooper()).idle();
        String titles = "";
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            titles += tab.getText() + ";";
            // The first line ending at the text's length means the title did not wrap; native
            // graphics and the 360dp screen make the text widths real.
            assertEquals(tab.getText().length(), tab.getLayout().getLineEnd(0));
        }
        assertEquals("search;now showing;upcoming;more;", titles);
    }

    @Test
    public void nowShowingListsMoviesUnderTheBannerAndOpensTheirDetail() throws Exception {
        MainActivity main = home();
        ListView list = openTab(main, 1);
        // One more than the number of movies, for the featured banner at row 0.
        assertEquals(PopcornApplication.mPopcornData.getMovies().size() + 1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list).getTag() instanceof Featured);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("The Lantern Keepers", ((TextView) row.findViewById(R.id.tvName)).getText());
        assertEquals("Adventure | English | PG", ((TextView) row.findViewById(R.id.tvExtraInfo)).getText());
        // Light text on the list's dark background.
        assertEquals(main.getColor(R.color.white), ((TextView) row.findViewById(R.id.tvName)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.transparent_white),
                ((TextView) row.findViewById(R.id.tvExtraInfo)).getCurrentTextColor());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.lvStars)).getChildCount());

        Intent detail = tapRow(main, list, 1);
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Type 1 marks a now showing detail; the upcoming list passes 2.
        assertEquals(1, detail.getIntExtra(Constants.EXTRA_TYPE, 0));
        assertEquals(101, ((Movie) detail.getSerializableExtra(Constants.EXTRA_MOVIE)).getMovieID());
    }

    @Test
    public void bannerOpensByItsSelectorAndType() throws Exception {
        MainActivity main = home();
        // Each route gives a selector, a type, an id and the expected screen, or null for none.
        // The third row shows that selector and type are matched regardless of case, and the last
        // row shows that an unknown selector opens nothing.
        Object[][] routes = {{"movie", "detail", 102, MovieDetailActivity.class},
                {"cinema", "showtime", 2, CinemaResultActivity.class},
                {"Cinema", "DETAIL", 3, CinemaDetailActivity.class},
                {"promo", "detail", 3, null}};
        for (Object[] route : routes) {
            Featured banner = new Featured();
            banner.setLocation(Featured.LOCATION_NOW_SHOWING);
            banner.setSelector((String) route[0]);
            banner.setType((String) route[1]);
            banner.setID((Integer) route[2]);
            PopcornApplication.mPopcornData.setFeatured(Collections.singletonList(banner));
            // The broadcast makes the open tab rebuild its banner from the replaced featured list.
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constants.DATA_INTENT_FILTER));

            Intent opened = tapRow(main, openTab(main, 1), 0);
            if (route[3] == null) {
                assertEquals(null, opened);
                continue;
            }
            assertEquals(((Class<?>) route[3]).getName(), opened.getComponent().getClassName());
            if (route[0].equals("movie")) {
                assertEquals(102, ((Movie) opened.getSerializableExtra(Constants.EXTRA_MOVIE)).getMovieID());
            } else {
                // Cinema routes pass a Cinema extra whose id is the banner's id.
                assertEquals(route[2], ((Cinema) opened.getSerializableExtra(Constants.EXTRA_CINEMA)).getCinemaID());
            }
        }
    }

    @Test
    public void upcomingListsReleaseDatesAndOpensTheFullSynopsis() throws Exception {
        MainActivity main = home();
        ListView list = openTab(main, 2);
        // The upcoming banner points at movie 106.
        assertEquals(106, ((Featured) list.getAdapter().getView(0, null, list).getTag()).getID());
        View row = list.getAdapter().getView(1, null, list);
        TextView releaseDate = row.findViewById(R.id.tvReleaseDate);
        // Upcoming rows show a relative release date where now showing rows show stars.
        assertEquals("In 2 weeks", releaseDate.getText());
        assertEquals(main.getColor(R.color.white), releaseDate.getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvReleaseDate).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lvStars).getVisibility());

        Intent intent = tapRow(main, list, 1);
        assertEquals(2, intent.getIntExtra(Constants.EXTRA_TYPE, 0));
        MovieDetailActivity detail = build(MovieDetailActivity.class, intent);
        String synopsis = ((SynopsisTextView) detail.findViewById(R.id.tvSynopsis)).getText().toString();
        assertTrue(synopsis.startsWith("Three generations"));
        assertTrue(synopsis.endsWith("Cast: Hana Sato, Daniel Frost"));
        // On the upcoming detail the synopsis is shown whole, with no expand link.
        assertFalse(synopsis.contains("Show more +"));
    }
}
