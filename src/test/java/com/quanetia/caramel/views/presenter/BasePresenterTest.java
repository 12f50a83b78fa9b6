package com.quanetia.caramel.views.presenter;

import com.google.gson.Gson;
import com.quanetia.caramel.CaramelTestCase;
import com.quanetia.caramel.model.CaramelMenu;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.model.response.LaunchInfo;
import com.quanetia.caramel.utils.PreferencesUtils;
import com.quanetia.caramel.views.interfaces.LaunchInterface;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules by which a link's URL becomes a screen. */
public class BasePresenterTest extends CaramelTestCase {

    private final LaunchPresenter presenter = new LaunchPresenter((LaunchInterface) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{LaunchInterface.class}, (proxy, method, args) -> null));

    @Test
    public void queryComposesTheScreen() throws Exception {
        launch(null);
        String origin = server.getOrigin();
        Component full = presenter.getComponents(origin + "/p?type=navbar,drawer,tablayout,bottombar&title=T"
                + "&right=Go," + origin + "/go,go.png&banner=1&trackinghash=h&orientation=landscape&refresh=0");
        assertEquals("T", full.getToolbarData().getTitle());
        CaramelMenu right = full.getToolbarData().getMenuItem();
        assertEquals("Go|" + origin + "/go|go.png", right.getTitle() + "|" + right.getNavigationUrl() + "|" + right.getImage());
        assertEquals(origin + "/pages/drawer.html", full.getDrawerUrl());
        CaramelMenu tab = full.getTabsList().get(1);
        assertEquals("Offers|" + origin + "/pages/tab.html?section=offers", tab.getTitle() + "|" + tab.getNavigationUrl());
        CaramelMenu bottom = full.getBottomTabsList().get(2);
        assertEquals("Account|account", bottom.getTitle() + "|" + bottom.getImage());
        assertTrue(full.isShouldDisplayAdBanner());
        assertEquals("h", full.getTrackingHash());
        assertEquals("landscape", full.getOrientation());
        assertFalse(full.isAllowPullToRefresh());

        Component plain = presenter.getComponents(origin + "/p?type=navbar&right=Go," + origin + "/go&banner=yes&refresh=no");
        assertNull(plain.getToolbarData().getMenuItem().getImage());
        assertNull(plain.getTabsList());
        assertNull(plain.getBottomTabsList());
        assertNull(plain.getDrawerUrl());
        assertFalse(plain.isShouldDisplayAdBanner());
        assertTrue(plain.isAllowPullToRefresh());
        assertNull(presenter.getComponents(origin + "/p").getToolbarData());
    }

    @Test
    public void fragmentAndAnimationTypes() {
        assertEquals(FragmentType.NORMAL, presenter.getFragmentType("http://a.b/p?type=navbar,drawer&webcontrols=1"));
        assertEquals(FragmentType.BROWSER, presenter.getFragmentType("http://a.b/p?type=navbar&webcontrols=1"));
        assertEquals(FragmentType.NORMAL, presenter.getFragmentType("http://a.b/p?type=navbar"));
        assertEquals(AnimationType.fromRight, presenter.getAnimationType("http://a.b/p?presentation=fromRight"));
        assertEquals(AnimationType.none, presenter.getAnimationType("http://a.b/p?presentation=sideways"));
        assertEquals(AnimationType.none, presenter.getAnimationType("http://a.b/p"));
    }

    @Test
    public void domainPagesAreTheLaunchDomainsAndTheirSubdomains() {
        System.setProperty("caramel.base_url", DEAD_API);
        build(null);
        PreferencesUtils.saveLaunchData(new Gson().fromJson(
                "{domains:[{domain:'example.com'},{domain:'https://shop.example.org/'}]}", LaunchInfo.class));
        build(null);
        assertTrue(presenter.isDomainWebPage("http://example.com/a"));
        assertTrue(presenter.isDomainWebPage("HTTPS://M.EXAMPLE.COM/b"));
        assertTrue(presenter.isDomainWebPage("https://shop.example.org/cart"));
        assertTrue(presenter.isDomainWebPage("example.com/path"));
        assertFalse(presenter.isDomainWebPage("http://notexample.com/"));
        assertFalse(presenter.isDomainWebPage("http://example.org/"));
        assertFalse(presenter.isDomainWebPage("http://example.com/?type=navbar,loadover"));
    }
}
