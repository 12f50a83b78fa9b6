/*
 * Checks how the more tab and the sliding web screens route links. The tab's web view loads its
 * first intercepted link in place. Later links leave it on its page and start a
 * SlidingWebViewActivity, which in turn opens each link it meets as another sliding screen. Mail,
 * call and store links go out as ACTION_VIEW intents from both kinds of view.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more tab and the sliding web screens. */
public class MoreTabTest extends PopcornTestCase {
    static final String MORE = "https://more.cinema.example/popcorn/";

    /** The home screen on its more tab, after the tab has intercepted its first link. */
    static WebView moreTab() throws Exception {
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.vpMain)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = home.findViewById(R.id.wv);
        assertEquals(MORE + "more.html", shadowOf(web).getLastLoadedUrl());
        // The first link returns true, loads into the same view and starts no activity, which the
        // next two checks confirm.
        assertTrue(client(web).shouldOverrideUrlLoading(web, MORE + "news.html"));
        assertEquals(MORE + "news.html", shadowOf(web).getLastLoadedUrl());
        assertNull(started());
        return web;
    }

    static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void laterLinksOpenSlidingScreensThatRefreshAndGoBack() throws Exception {
        WebView more = moreTab();
        client(more).shouldOverrideUrlLoading(more, MORE + "about.html");
        // The tab stays on news.html, and about.html goes to a new sliding screen instead.
        assertEquals(MORE + "news.html", shadowOf(more).getLastLoadedUrl());
        SlidingWebViewActivity sliding = follow(SlidingWebViewActivity.class);
        WebView web = sliding.findViewById(R.id.wv);
        assertEquals(MORE + "about.html", shadowOf(web).getLastLoadedUrl());

        // A link there opens another sliding screen on top.
        client(web).shouldOverrideUrlLoading(web, MORE + "team.html");
        // The nested screen receives its page in the load_url extra.
        assertEquals(MORE + "team.html", started().getStringExtra("load_url"));
        follow(SlidingWebViewActivity.class);

        // Refresh goes back to the screen's own page, wherever the page went.
        web.loadUrl(MORE + "elsewhere.html");
        sliding.findViewById(R.id.ivAction).performClick();
        assertEquals(MORE + "about.html", shadowOf(web).getLastLoadedUrl());
        sliding.findViewById(R.id.ivBack).performClick();
        assertTrue(sliding.isFinishing());
    }

    @Test
    public void mailCallAndStoreLinksGoToOtherApps() throws Exception {
        WebView more = moreTab();
        client(more).shouldOverrideUrlLoading(more, MORE + "about.html");
        WebView sliding = follow(SlidingWebViewActivity.class).findViewById(R.id.wv);
        for (String link : new String[]{"mailto:hello@cinema.example", "tel:+6560000000",
                "market://details?id=com.dratezo.popcorn"}) {
            for (WebView web : new WebView[]{more, sliding}) {
                client(web).shouldOverrideUrlLoading(web, link);
                Intent intent = next();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(link, intent.getDataString());
            }
        }
        // With no app for a link, nothing opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (WebView web : new WebView[]{more, sliding}) {
            client(web).shouldOverrideUrlLoading(web, "market://details?id=com.dratezo.popcorn");
        }
        assertNull(started());
    }
}
