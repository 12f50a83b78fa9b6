/*
 * Tests presenter rules directly on a URLPresenter whose screen is a proxy that records the name
 * of every method called on it. The checks cover query parsing, the domain-page and header rules
 * that depend on the saved launch domains, and the once-a-minute interstitial limit. They read the
 * presenter's return values or the recorded calls.
 */
package com.quanetia.caramel.views.presenter;

import com.google.gson.Gson;
import com.quanetia.caramel.CaramelTestCase;
import com.quanetia.caramel.model.*;
import com.quanetia.caramel.model.response.LaunchInfo;
import com.quanetia.caramel.utils.PreferencesUtils;
import com.quanetia.caramel.views.interfaces.CaramelInterface;
import com.quanetia.caramel.views.others.ProcessInterface;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.*;

import static org.junit.Assert.*;

/** The presenters' rules: BasePresenter's, by which a link's URL becomes a screen, and URLPresenter's. */
public class PresenterRulesTest extends CaramelTestCase {
    private final List<String> calls = new ArrayList<>();
    private final Object screen = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            CaramelInterface.class, ProcessInterface.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
    private final URLPresenter presenter = new URLPresenter((CaramelInterface) screen, null, (ProcessInterface) screen);

    /** The query's values beside the ones that switch a part on or off (ScreenTest) keep its default. */
    @Test
    public void queryComposesTheScreen() throws Exception {
        launch(null);
        String origin = server.getOrigin();
        // banner=yes and refresh=no are not the values that switch those parts, so the banner
        // stays off and pull-to-refresh stays on. right gives a menu item with a title and no
        // image.
        Component plain = presenter.getComponents(origin + "/p?type=navbar&right=Go," + origin + "/go&banner=yes&refresh=no");
        assertNull(plain.getToolbarData().getMenuItem().getImage());
        assertFalse(plain.isShouldDisplayAdBanner());
        assertTrue(plain.isAllowPullToRefresh());
        // A URL with no type has no toolbar.
        assertNull(presenter.getComponents(origin + "/p").getToolbarData());
        // A name outside the known parts is skipped.
        assertEquals("Go", presenter.getComponents(origin + "/p?type=footer,navbar&title=Go").getToolbarData().getTitle());
    }

    @Test
    public void domainPagesAreTheLaunchDomainsAndTheirSubdomains() {
        System.setProperty("caramel.base_url", DEAD_API);
        build(null);
        // The domains are saved as launch data after a build against the dead API, and the second
        // build picks them up. A domain written as a full URL still matches on its host.
        PreferencesUtils.saveLaunchData(new Gson().fromJson(
                "{domains:[{domain:'example.com'},{domain:'https://shop.example.org/'}]}", LaunchInfo.class));
        build(null);
        assertTrue(presenter.isDomainWebPage("http://example.com/a"));
        // Matching ignores case and accepts subdomains and URLs without a scheme. It rejects hosts
        // that only end with the name, and a URL whose type holds loadover.
        assertTrue(presenter.isDomainWebPage("HTTPS://M.EXAMPLE.COM/b"));
        assertTrue(presenter.isDomainWebPage("https://shop.example.org/cart"));
        assertTrue(presenter.isDomainWebPage("example.com/path"));
        assertFalse(presenter.isDomainWebPage("http://notexample.com/"));
        assertFalse(presenter.isDomainWebPage("http://example.org/"));
        assertFalse(presenter.isDomainWebPage("http://example.com/?type=navbar,loadover"));
        // The client headers go to the domains' hosts alone.
        assertTrue(presenter.shouldAppendHeader("https://m.example.com/a"));
        // A domain named in the query string does not count, because only the host is matched.
        assertFalse(presenter.shouldAppendHeader("https://tracker.example.net/?from=example.com"));
    }

    /** An interstitial at most once a minute. */
    @Test
    public void interstitialAtMostOnceAMinute() throws Exception {
        launch(null);
        // The first call has no stored time, so it triggers. The second, right after the time is
        // stored, is skipped. With the stored time set 60 s back, the third triggers, which gives
        // two recorded calls.
        presenter.parseLink("caramel-app://interstitial");
        PreferencesUtils.storeInterstitialTime();
        presenter.parseLink("caramel-app://interstitial");
        app.getSharedPreferences("carmael_prefs", 0).edit()
                .putLong("PREFS_INTERSTITIAL_TIME", System.currentTimeMillis() - 60_000).commit();
        presenter.parseLink("caramel-app://interstitial");
        assertEquals("[triggerInterstitial, triggerInterstitial]", calls.toString());
    }
}
