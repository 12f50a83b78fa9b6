/*
 * Tests a screen's WebView handling: the first load of a domain page with client headers, the
 * loading overlay, refresh, the HTTP-error and timeout prompts, how clicked links are routed by
 * kind, and the analytics hits that pages and links send. Several tests call the WebViewClient
 * callbacks by hand, in the order a real page would fire them. The order of onPageStarted, history
 * pushes and onPageFinished decides what the screen does.
 */
package com.quanetia.caramel;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.*;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.quanetia.caramel.model.ScreenLauncher;
import com.quanetia.caramel.views.activity.CaramelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import rx.Single;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends CaramelTestCase {

    /** Client headers, overlay while loading, links routed after the first load, refresh. */
    @Test
    public void domainPageLoadsWithClientHeadersUnderAnOverlay() throws Exception {
        Intent screen = launch(null).get(0);
        String url = urlOf(screen);
        // The activity is created and started but not resumed, so the page's first load and its
        // headers are read before resume and visible run.
        ActivityController<CaramelActivity> controller =
                Robolectric.buildActivity(CaramelActivity.class, screen).create().start().postCreate(null);
        built.add(controller);
        idle();
        CaramelActivity home = controller.get();
        WebView page = webView(home);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        // A domain page gets the access token and the platform header Android.
        assertEquals("demo-token|Android", headers.get("X-Access-Token") + "|" + headers.get("X-Client-Platform"));
        controller.resume().visible();

        View overlay = home.findViewById(R.id.fullOverlay);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Before the first load has finished, a redirect of the same page is left to the WebView
        // (false) instead of being routed as a link.
        assertFalse(client.shouldOverrideUrlLoading(page, request(url + "&redirect=1", true)));
        // Pushing a history entry before onPageFinished makes the page count as loaded.
        shadowOf(page).pushEntryToHistory(url);
        client.onPageFinished(page, url);
        assertEquals(View.GONE, overlay.getVisibility());

        SwipeRefreshLayout srl = home.findViewById(R.id.srl);
        // The refresh reloads the screen's URL with the token header again and clears the
        // refreshing state.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        idle();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("demo-token", shadowOf(page).getLastAdditionalHttpHeaders().get("X-Access-Token"));
        assertFalse(srl.isRefreshing());

        // refresh=0 turns pull-to-refresh off on the screen it opens.
        assertTrue(click(page, server.getOrigin() + "/pages/tab.html?type=navbar&refresh=0"));
        CaramelActivity next = open(shadowOf(home).getNextStartedActivity());
        assertFalse(next.findViewById(R.id.srl).isEnabled());
        // A page may finish with no start seen.
        shadowOf(webView(next)).getWebViewClient().onPageFinished(webView(next), url);
    }

    /** A main page's HTTP error prompts; try again loads the screen's page, cancel steps back. */
    @Test
    public void httpErrorPromptsCancelOrTryAgain() throws Exception {
        CaramelActivity home = home();
        WebView page = webView(home);
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.emptyMap(), null);
        // An HTTP error for a request that is not the main frame shows no prompt.
        client.onReceivedHttpError(page, request(partner + "/logo.png", false), notFound);
        assertNull(ShadowDialog.getLatestDialog());

        click(page, partner);
        client.onPageStarted(page, partner, null);
        // A main-frame error shows a prompt over the visible overlay. The negative button, try
        // again, loads the screen's own home page, not the failed partner URL.
        client.onReceivedHttpError(page, request(partner, true), notFound);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fullOverlay).getVisibility());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/pages/home.html?"));

        // After the partner page has loaded, the positive button, cancel, steps back one entry in
        // history.
        client.onReceivedHttpError(page, request(partner, true), notFound);
        loaded(page, partner);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    /** A domain page not finished in 20 s prompts; a page that starts after it times anew. */
    @Test
    public void slowDomainPageTimesOutAfter20Seconds() throws Exception {
        WebView page = webView(home());
        // The second start restarts the 20-second clock. 3 s plus 18 s is past 20 s since the
        // first start but only 18 s since the second, so no prompt has shown yet.
        shadowOf(page).getWebViewClient().onPageStarted(page, server.getOrigin() + "/pages/tab.html", null);
        Thread.sleep(3000);
        shadowOf(page).getWebViewClient().onPageStarted(page, server.getOrigin() + "/pages/tab.html?step=2", null);
        Thread.sleep(18000);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The prompt appears once 20 s have passed since the second start, with the generic error
        // title, the not-found message, and cancel and try again buttons.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.generic_error_msg_title),
                ((TextView) prompt.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.error_not_found), message(prompt));
        assertEquals(app.getString(R.string.cancel), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.try_again), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void linksRouteByKind() throws Exception {
        CaramelActivity home = home();
        WebView page = webView(home);
        // A domain link with a navbar query opens a new screen, and click returns true.
        String detail = server.getOrigin() + "/pages/tab.html?type=navbar&title=Detail";
        assertTrue(click(page, detail));
        assertEquals(detail, urlOf(shadowOf(home).getNextStartedActivity()));

        // A non-domain link loads in the same WebView without client headers, and the server is
        // told of its URL together with a tracking hash.
        click(page, partner);
        assertEquals(partner, shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(page).getLastAdditionalHttpHeaders());
        waitFor(() -> server.getTrackedUrls().toString().contains("{url=" + partner + ", tracking_hash=home-7f3a}"));

        loaded(page, partner);
        // Store, mail and phone links go to the system as view intents with the link as data.
        for (String other : new String[]{"market://details?id=com.example", "mailto:info@example.com", "tel:+6561234567"}) {
            click(page, other);
            assertEquals(other, shadowOf(home).getNextStartedActivity().getDataString());
        }
        // Rebuilding with a resolver that maps any link to a ScreenLauncher means an unknown
        // scheme is handed to it, and the launcher's class and extras start the screen.
        build((context, url) -> Single.just(new ScreenLauncher(Dialog.class, Collections.singletonMap("link", url))));
        click(page, "popcorn-sg://movie/42");
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(Dialog.class.getName(), screen.getComponent().getClassName());
        assertEquals("popcorn-sg://movie/42", screen.getStringExtra("link"));
    }

    @Test
    public void pagesAndLinksReachAnalytics() throws Exception {
        Tracker.clearSentHits();
        WebView page = webView(home());
        click(page, partner);
        loaded(page, partner);
        click(page, "caramel-app://vibrate");
        click(page, server.getOrigin() + "/pages/tab.html");
        String hits = Tracker.getSentHits().toString();
        // The expected hits are a screenview for home and one for the partner page, plus events in
        // the non-domain page, special trigger and domain page categories.
        for (String hit : new String[]{"&tid=UA-000000-1, &cd=Home, &t=screenview", partner + ", &t=screenview",
                "&ec=Caramel Non-Domain Page, &ea=" + partner, "&ec=Caramel Special Trigger, &ea=caramel-app://vibrate",
                "&ec=Caramel Domain Page, &ea=" + server.getOrigin()}) {
            assertTrue(hits, hits.contains(hit));
        }
    }
}
