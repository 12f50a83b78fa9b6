/*
 * Drives the booking screen in two ways, from a tapped showtime in a cinema's list and from a
 * hand-built showtime extra. It then reads back what the screen's web view did through
 * Robolectric's shadow: the last loaded URL, the client's callbacks, and the back, forward and
 * reload counters. Page tracking is checked against the test server's recorded hits, which arrive
 * asynchronously and so are polled with waitFor.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dratezo.popcorn.models.ShowTimes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static com.dratezo.popcorn.CinemaScreensTest.showtimes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking page of a showtime. */
public class BookingTest extends PopcornTestCase {

    @Test
    public void aShowtimeOpensItsBookingPageWithCampaignParametersAndTracksIt() throws Exception {
        // Child 0 of the result list is a movie title, so child 1 is that movie's showtime row.
        showtimes("Riverside Central", 0).getChildAt(1).findViewById(R.id.tvShowtime1).performClick();
        WebView web = follow(BookingActivity.class).findViewById(R.id.wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the start and end of the URL are compared, as the test does not fix the UDID value
        // between them.
        assertTrue(url, url.startsWith("https://tickets.campaign-a.example/book?cinema=1&show=5001&UDID="));
        assertTrue(url, url.endsWith("&platform=Android"));
        // Taking the count before the page finishes lets the new hit be read by its index
        // afterwards, whatever hits came earlier.
        int tracked = server.getTrackedUrls().size();
        // The shadow web view runs no page callbacks on its own, so page-finished is fired by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        waitFor(() -> server.getTrackedUrls().size() > tracked);
        Map<String, String> hit = server.getTrackedUrls().get(tracked);
        assertEquals(url, hit.get("URL"));
        assertEquals("1", hit.get("CinemaID"));
        assertEquals("101", hit.get("MovieID"));
    }

    @Test
    public void theBottomBarLinksAndEveryFinishedPage() throws Exception {
        ShowTimes show = new ShowTimes();
        show.setURL("https://booking.cinema.example/garden/5022");
        // Only the URL is set; the screen takes the showtime under the extra_showtime key.
        BookingActivity booking = build(BookingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("extra_showtime", show));
        WebView web = booking.findViewById(R.id.wv);
        ShadowWebView page = shadowOf(web);
        // Not a campaign host: the URL as it is.
        assertEquals(show.getURL(), page.getLastLoadedUrl());
        View bar = booking.findViewById(R.id.rlBottomBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With nothing in history yet, back shows a toast rather than navigating.
        bar.findViewById(R.id.ivBack).performClick();
        assertEquals(booking.getString(R.string.cannot_go_back_or_forward),
                ShadowToast.getTextOfLatestToast());

        // A followed link loads in place, and its page is tracked when it finishes.
        page.performSuccessfulPageLoadClientCallbacks();
        String pay = "https://booking.cinema.example/garden/pay";
        // A true result means the client handled the link itself and loaded it into the same web
        // view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, pay));
        assertEquals(pay, page.getLastLoadedUrl());
        waitFor(() -> server.getTrackedUrls().stream().anyMatch(hit -> pay.equals(hit.get("URL"))));

        // The two pages as the web view's history.
        page.pushEntryToHistory(show.getURL());
        page.pushEntryToHistory(pay);

        bar.findViewById(R.id.ivBack).performClick();
        assertEquals(1, page.getGoBackInvocations());
        bar.findViewById(R.id.ivForward).performClick();
        assertEquals(1, page.getGoForwardInvocations());
        bar.findViewById(R.id.ivRefresh).performClick();
        assertEquals(1, page.getReloadInvocations());
        // Mail and call links leave the web view as ACTION_VIEW intents that carry the link
        // unchanged as data.
        for (String link : new String[]{"mailto:help@cinema.example", "tel:+6560000000"}) {
            page.getWebViewClient().shouldOverrideUrlLoading(web, link);
            Intent other = next();
            assertEquals(Intent.ACTION_VIEW, other.getAction());
            assertEquals(link, other.getDataString());
        }
        // From here on, an intent no app can resolve makes startActivity throw, so the next call
        // shows that the screen absorbs that failure.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.getWebViewClient().shouldOverrideUrlLoading(web, "tel:+6560000000");
        bar.findViewById(R.id.ivStop).performClick();
        assertTrue(booking.isFinishing());
    }
}
