/*
 * Shows the onboarding pages in a swipeable pager. The layout is inflated, the pager gets an
 * adapter that makes one fragment per page, and a page indicator is bound to that pager. This
 * activity sets no result itself; the buttons on the last page set it and close the activity.
 */
package com.dratezo.popcorn.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dratezo.popcorn.R;
import com.viewpagerindicator.PageIndicator;

public class OnBoardingActivity extends Activity {
    ViewPager vpOnboarding;
    PageIndicator onboardingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_boarding);
        initUIComponents();
    }

    private void initUIComponents() {
        vpOnboarding = (ViewPager) findViewById(R.id.vpOnboarding);
        onboardingIndicator = (PageIndicator) findViewById(R.id.onboardingIndicator);
        vpOnboarding.setAdapter(new OnBoardingViewPagerAdapter(getFragmentManager()));
        vpOnboarding.setCurrentItem(0);
        // The adapter must be set first, because the indicator reads the page count from the
        // pager's adapter.
        onboardingIndicator.setViewPager(vpOnboarding);
        // The listener goes on the indicator, not the pager, because setViewPager makes the
        // indicator the pager's own page-change listener, and it passes the callbacks on; all
        // three callbacks here are empty.
        onboardingIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
