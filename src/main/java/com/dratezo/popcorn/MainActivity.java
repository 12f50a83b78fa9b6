package com.dratezo.popcorn;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dratezo.popcorn.adapters.MainTabsAdapter;
import com.dratezo.popcorn.models.UserData;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The home screen: the four tabs of MainTabsAdapter, with their titles in a tab bar above the
 * pager. Being a BaseFacebookActivity, it loads the data again when it is due on returning here.
 */
public class MainActivity extends BaseFacebookActivity {
    ViewPager vpMain;
    TabPageIndicator tabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabIndicator);
        // The adapter must be set before setViewPager, which builds a tab per page title.
        vpMain.setAdapter(new MainTabsAdapter(getFragmentManager()));
        tabIndicator.setViewPager(vpMain);
    }

    /**
     * The home screen starts no login of its own.
     */
    @Override
    protected void afterFacebookLogin(UserData userData) {
    }
}
