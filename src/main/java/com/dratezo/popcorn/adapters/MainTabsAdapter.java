/*
 * Supplies the four main tabs to a view pager. Each tab's fragment is created on first request and
 * cached in a field, so later calls for the same position return the same instance.
 */
package com.dratezo.popcorn.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dratezo.popcorn.fragments.MoreFragment;
import com.dratezo.popcorn.fragments.MovieListingFragment;
import com.dratezo.popcorn.fragments.SearchFragment;
import com.dratezo.popcorn.utils.Constants;

public class MainTabsAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles in display order; each index must match its position case in getItem, and the
     * array length sets the tab count.
     */
    private static final String TABS[] = new String[]{"search", "now showing", "upcoming", "more"};
    private SearchFragment mSearchFragment;
    private MovieListingFragment mNowShowingFragment, mUpcomingFragment;
    private MoreFragment mMoreFragment;

    public MainTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 3 map to search, now showing, upcoming and more; any other position
        // returns null.
        switch (position) {
            case 0:
                if (mSearchFragment == null) {
                    mSearchFragment = SearchFragment.getInstance();
                }
                fragment = mSearchFragment;
                break;
            case 1:
                if (mNowShowingFragment == null) {
                    mNowShowingFragment = MovieListingFragment.getInstance(Constants.TYPE_NOW_SHOWING);
                }
                fragment = mNowShowingFragment;
                break;
            case 2:
                if (mUpcomingFragment == null) {
                    mUpcomingFragment = MovieListingFragment.getInstance(Constants.TYPE_UPCOMING);
                }
                fragment = mUpcomingFragment;
                break;
            case 3:
                if (mMoreFragment == null) {
                    mMoreFragment = new MoreFragment();
                }
                fragment = mMoreFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TABS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be within 0 to 3, otherwise the array access throws.
        return TABS[position];
    }

}
