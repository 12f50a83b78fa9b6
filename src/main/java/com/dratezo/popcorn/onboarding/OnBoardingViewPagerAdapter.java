/*
 * Supplies the onboarding pager with four pages, each a new fragment built for its index; the
 * count of 4 matches the four cases the fragment handles.
 */
package com.dratezo.popcorn.onboarding;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public class OnBoardingViewPagerAdapter extends FragmentPagerAdapter {

    public OnBoardingViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return OnBoardingFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
