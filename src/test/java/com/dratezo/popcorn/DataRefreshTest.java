package com.dratezo.popcorn;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratezo.popcorn.models.PopcornData;
import com.dratezo.popcorn.requests.PopcornDataRequest;
import com.dratezo.popcorn.utils.Constants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The data loads again after four hours or after a login, and the open tabs follow it. */
public class DataRefreshTest extends PopcornTestCase {

    /** Dates the last load that many seconds back, and returns the home screen to the front. */
    static void returnAfter(MainActivity home, long seconds) {
        PopcornApplication.mPreferences.edit().putLong(Constants.PREF_LAST_RETRIEVED_TIME,
                System.currentTimeMillis() / 1000 - seconds).commit();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
    }

    /** The data loads that the app queues from now on. */
    static List<Request<?>> dataLoads() {
        List<Request<?>> loads = new ArrayList<>();
        PopcornApplication.mRequestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request instanceof PopcornDataRequest) {
                loads.add(request);
            }
        });
        return loads;
    }

    @Test
    public void afterFourHoursTheDataLoadsAgainAndTheTabsSetUpFromIt() throws Exception {
        MainActivity home = home();
        PopcornData old = PopcornApplication.mPopcornData;
        ListView nowShowing = home.findViewById(R.id.lvMovies);
        returnAfter(home, Constants.FOUR_HOURS);
        waitFor(() -> PopcornApplication.mPopcornData != old);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the featured banner.
        assertSame(PopcornApplication.mPopcornData.getMovies().get(0), nowShowing.getItemAtPosition(1));
    }

    @Test
    public void noLoadBeforeFourHoursButOneAfterALoginThatAsksForIt() throws Exception {
        MainActivity home = home();
        PopcornData old = PopcornApplication.mPopcornData;
        List<Request<?>> loads = dataLoads();
        returnAfter(home, Constants.FOUR_HOURS - 60);
        assertEquals(0, loads.size());

        // Asking to be told of an upcoming movie logs in first, which sets forceRefresh.
        System.setProperty("facebook.stub.account", "4242|Ann Lee|ann@example.com|01/02/1990");
        MovieDetailActivity detail = build(MovieDetailActivity.class,
                new Intent(home, MovieDetailActivity.class).putExtra("extra_type", 2)
                        .putExtra("extra_movie", old.getUpcomingMovies().get(0)));
        detail.findViewById(R.id.ivAction).performClick();
        waitFor(() -> PopcornApplication.mPopcornData != old);
        assertEquals(1, loads.size());
    }
}
