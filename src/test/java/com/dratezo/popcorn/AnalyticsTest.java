package com.dratezo.popcorn;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dratezo.popcorn.SearchTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screen views and events reach the analytics stand-in. */
public class AnalyticsTest extends PopcornTestCase {

    /** What the sent hits say: "screen" for a screen view, "category/action/label" for an event. */
    static List<String> hits() {
        List<String> seen = new ArrayList<>();
        for (Map<String, String> hit : Tracker.getSentHits()) {
            assertEquals("UA-00000000-1", hit.get("&tid"));
            seen.add("event".equals(hit.get("&t"))
                    ? hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el") : hit.get("&cd"));
        }
        return seen;
    }

    @Test
    public void screensAndSearchesAreTracked() throws Exception {
        MainActivity home = home();
        // Only the tab on screen counts; the next one waits off screen until it is shown.
        assertEquals(Arrays.asList("SearchView"), hits());
        ((ViewPager) home.findViewById(R.id.vpMain)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) home.findViewById(R.id.vpMain)).setCurrentItem(0);
        pick(home, R.id.tvCinema, "Harbourfront Cineplex");
        home.findViewById(R.id.btnSearch).performClick();
        follow(CinemaResultActivity.class);
        assertEquals(Arrays.asList("SearchView", "InCinemasTab", "SearchView", "CinemaOption",
                "SearchButton/button_press/DayID=1&CinemaID=2", "ShowtimeResults"), hits());
    }
}
