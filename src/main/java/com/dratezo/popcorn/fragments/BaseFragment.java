package com.dratezo.popcorn.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the tab and web fragments. While its view exists, a fragment sets itself up again from
 * the app data each time a refresh broadcasts Constants.DATA_INTENT_FILTER.
 */
public abstract class BaseFragment extends Fragment {

    private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupData();
        }
    };

    /**
     * Fills the views from PopcornApplication.mPopcornData; runs again after every refresh.
     */
    protected abstract void setupData();

    /**
     * Name of the screen view sent when the fragment is shown, or null to send none.
     */
    protected abstract String getScreenTrackingName();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the views that setupData fills exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDataReceiver,
                new IntentFilter(Constants.DATA_INTENT_FILTER));
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDataReceiver);
        super.onDestroyView();
    }

    /**
     * A pager tab is resumed before it is shown, so it is tracked when it becomes the visible tab;
     * any other fragment is visible by default and is tracked when resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            trackScreen();
        }
    }

    private void trackScreen() {
        String screenName = getScreenTrackingName();
        if (screenName != null) {
            GAHelper.trackScreenView(getActivity(), screenName);
        }
    }

    /**
     * A banner for the ad unit, already loading, for the caller to add to its layout.
     */
    protected View getAdView(String adUnitId) {
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
