/*
 * Checks how a screen's link query builds its chrome: toolbar title and right item, orientation,
 * drawer, bottom bar, tab layout, ad banner, pull-to-refresh, slide animation and browser
 * controls. Each test opens a CaramelActivity from a launch or from a clicked link, idles the main
 * looper, then inspects its views and fragments.
 */
package com.quanetia.caramel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.*;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.WebView;

import com.quanetia.caramel.utils.IntentHelper;
import com.quanetia.caramel.views.activity.CaramelActivity;
import com.quanetia.caramel.views.fragment.AdMobFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreenTest extends CaramelTestCase {

    /** Home's query gives its title, right item, drawer, bottom bar, banner and refresh. */
    @Test
    public void linkQueryComposesTheScreen() throws Exception {
        CaramelActivity home = home();
        // The toolbar is the app bar's first child; on a screen with tabs, the tab layout follows
        // it as the second child.
        ViewGroup appBar = home.findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) appBar.getChildAt(0);
        assertEquals("Home", toolbar.getTitle());
        assertEquals("Search", toolbar.getMenu().getItem(0).getTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, home.getRequestedOrientation());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // An unlocked start drawer, with drawer.html loaded in drawerContainer, shows that the
        // query asked for a drawer.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        FragmentManager fragments = home.getSupportFragmentManager();
        assertEquals(server.getOrigin() + "/pages/drawer.html",
                fragments.findFragmentById(R.id.drawerContainer).getArguments().getString(IntentHelper.ARGS_URL));
        assertTrue(fragments.findFragmentById(R.id.llAd) instanceof AdMobFragment);
        assertTrue(home.findViewById(R.id.srl).isEnabled());

        BottomNavigationView bottomBar = home.findViewById(R.id.bottomBar);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals("Account", bottomBar.getMenu().getItem(2).getTitle());
        ((ViewGroup) bottomBar.getChildAt(0)).getChildAt(1).performClick();
        idle();
        String news = server.getOrigin() + "/pages/tab.html?type=navbar,tablayout&title=News";
        // Tab fragments are tagged with their URL, and switching tabs leaves the drawer and banner
        // fragments shown.
        assertTrue(fragments.findFragmentByTag(news).isVisible());
        assertFalse(fragments.findFragmentById(R.id.drawerContainer).isHidden());
        assertFalse(fragments.findFragmentById(R.id.llAd).isHidden());
        // The right item opens its link as a new screen.
        home.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        assertEquals(server.getOrigin() + "/pages/tab.html?type=navbar&title=Search",
                urlOf(shadowOf(home).getNextStartedActivity()));

        // The deep link's screen is the second started intent. Because its query has tablayout, it
        // shows a tab layout with Offers second, and its container is GONE.
        CaramelActivity tabs = open(launch(news).get(1));
        TabLayout tabLayout = (TabLayout) ((ViewGroup) tabs.findViewById(R.id.appBar)).getChildAt(1);
        assertEquals("Offers", tabLayout.getTabAt(1).getText());
        assertEquals(View.GONE, tabs.findViewById(R.id.container).getVisibility());
    }

    /** The right item stays one item, and its link acts on the bottom bar's shown tab. */
    @Test
    public void theRightItemActsOnTheShownTab() throws Exception {
        CaramelActivity shop = open(launch(server.getOrigin()
                + "/pages/tab.html?type=navbar,bottombar&title=Shop&right=Partner," + partner).get(1));
        Menu menu = ((Toolbar) ((ViewGroup) shop.findViewById(R.id.appBar)).getChildAt(0)).getMenu();
        // onPrepareOptionsMenu is run again to check that it does not add a second copy of the
        // right item.
        shop.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());

        ViewGroup items = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.bottomBar)).getChildAt(0);
        // Visiting tabs 1, 2 and then 1 again makes sure the item acts on the tab shown last, not
        // on the last tab created.
        for (int item : new int[]{1, 2, 1}) {
            items.getChildAt(item).performClick();
            idle();
        }
        shop.onOptionsItemSelected(menu.getItem(0));
        String news = server.getOrigin() + "/pages/tab.html?type=navbar,tablayout&title=News";
        // The partner link loads inside the shown tab's own WebView instead of opening a new
        // screen.
        WebView shown = shop.getSupportFragmentManager().findFragmentByTag(news).getView().findViewById(R.id.webView);
        assertEquals(partner, shadowOf(shown).getLastLoadedUrl());
    }

    /** The query presentation=fromRight slides the screen in and out. */
    @Test
    public void fromRightAnimatesInAndOut() throws Exception {
        CaramelActivity home = home();
        click(webView(home), server.getOrigin() + "/pages/tab.html?type=navbar&title=Detail&presentation=fromRight");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // fromRight starts the screen with activity options for the slide-in, and finishing it
        // sets to_right as the exit animation.
        assertNotNull(started.options);
        CaramelActivity detail = open(started.intent);
        detail.finish();
        assertEquals(R.anim.to_right, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void browserControlsDriveThePage() throws Exception {
        CaramelActivity home = home();
        // webcontrols=1 shows a bottom bar with back, forward and open-in-browser controls.
        click(webView(home), server.getOrigin() + "/pages/tab.html?type=navbar&title=Browse&webcontrols=1");
        CaramelActivity browse = open(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, browse.findViewById(R.id.rlBottomBar).getVisibility());
        WebView page = webView(browse);
        View progress = browse.findViewById(R.id.loadingProgressBar);
        // The progress bar is visible below 100 and hidden at 100.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Two loaded pages give the WebView a history to step back and forward through.
        loaded(page, "http://127.0.0.1/one");
        loaded(page, "http://127.0.0.1/two");
        browse.findViewById(R.id.ivBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        browse.findViewById(R.id.ivForward).performClick();
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        browse.findViewById(R.id.ivOpenInBrowser).performClick();
        Intent browser = shadowOf(browse).getNextStartedActivity();
        // Open in browser sends ACTION_VIEW with the page's current URL as its data.
        assertEquals(Intent.ACTION_VIEW + " " + page.getUrl(), browser.getAction() + " " + browser.getDataString());
    }
}
