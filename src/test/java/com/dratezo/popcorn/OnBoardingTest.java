/*
 * Drives the onboarding under Robolectric: a launch of the splash must ask for the onboarding with
 * a result, the test builds that screen from the requested intent, moves to the last of its four
 * pages, clicks a button on the page shown and hands the result back to the splash. shownPage
 * settles the main looper before it picks the visible fragment's view, so callers get the page
 * after any pending transactions. The tests check that "not now" leads home with no login and no
 * new profile, that the last page keeps its options through a recreate, and how launch counts and
 * login decide whether the onboarding shows.
 */
package com.dratezo.popcorn;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratezo.popcorn.onboarding.OnBoardingActivity;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;
import com.viewpagerindicator.PageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding on the first launches; its "not now" goes on without a login. */
public class OnBoardingTest extends PopcornTestCase {

    /** The view of the pager page that is shown (the pager's primary fragment). */
    static View shownPage(Activity activity) {
        // Idles the main looper first so that the fragment transactions after a page change have
        // run; otherwise the fragment list may lag behind the pager's current item.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // The user-visible hint marks the pager's primary page; a fragment whose view is not
            // yet made is skipped.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        // Reached when no fragment has both the hint and a view, so the test fails here instead of
        // clicking in some other page.
        throw new AssertionError("no page shown");
    }

    /**
     * A first launch, through the onboarding to its last page, where the button is clicked; the
     * onboarding's result goes back to the splash.
     */
    static void onboardAndClick(int buttonId) {
        SplashActivity splash = build(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The request is kept because its intent is used twice: to build the onboarding, and to
        // match the result when it is delivered back.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(OnBoardingActivity.class.getName(), request.intent.getComponent().getClassName());
        // Takes the same start off the plain queue as well, so that homeIntent later sees the home
        // intent and not this one.
        shadowOf(splash).getNextStartedActivity();

        OnBoardingActivity onboarding = build(OnBoardingActivity.class, request.intent);
        ViewPager pager = onboarding.findViewById(R.id.vpOnboarding);
        // Four pages, numbered 0 to 3; the button is clicked on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        PageIndicator indicator = onboarding.findViewById(R.id.onboardingIndicator);
        // The move goes through the indicator, and the next assertion checks that the indicator
        // moved the pager.
        indicator.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        // buttonId is looked up only in the shown page, so an id used on other pages too is taken
        // from page 3.
        shownPage(onboarding).findViewById(buttonId).performClick();

        ShadowActivity shadow = shadowOf(onboarding);
        // The click must finish the onboarding; its result code and data are then passed to the
        // splash as Android would on return.
        assertTrue(onboarding.isFinishing());
        // Until this runs the splash never receives the onboarding's result, so nothing after the
        // onboarding gets started.
        shadowOf(splash).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void notNowGoesHomeWithoutLogin() throws Exception {
        // Counted before the launch, so the check at the end shows that the server gained no
        // profile.
        int profiles = server.getProfiles().size();
        onboardAndClick(R.id.tvNotNow);
        // Fails unless the next screen the app starts is MainActivity, within the wait's ten
        // seconds.
        homeIntent();
        assertFalse(Utils.isFBLogin());
        assertEquals(profiles, server.getProfiles().size());
    }

    @Test
    public void theLastPageKeepsItsOptionsWhenMadeAgain() {
        // Built directly rather than through build, so this controller is not in the base class's
        // list and is torn down at the end of this test.
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.vpOnboarding)).setCurrentItem(3);
        // The last page is made again from saved state; the assertion below checks that rlOptions
        // is still visible on it.
        controller.recreate();
        assertEquals(View.VISIBLE, shownPage(controller.get()).findViewById(R.id.rlOptions).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void onboardingShowsOnTheFirstThreeLaunchesUntilLoggedIn() {
        // Three launches are counted, and the onboarding still shows after them while no login is
        // recorded.
        for (int i = 0; i < 3; i++) {
            Utils.appLaunch();
        }
        assertTrue(Utils.showOnboarding());
        // A recorded login hides it.
        Utils.setIsFBLogin();
        assertFalse(Utils.showOnboarding());
        // With the login flag removed, the fourth launch keeps it hidden, so the launch count
        // alone stops it too.
        PopcornApplication.mPreferences.edit().remove(Constants.PREF_FB_LOGIN).commit();
        Utils.appLaunch();
        assertFalse(Utils.showOnboarding());
    }
}
