/*
 * Builds a standard-size banner for the ad unit id given to getInstance and starts loading an ad
 * as soon as the view is made. The id is kept in the fragment's arguments, which the platform
 * restores when it recreates the fragment.
 */
package com.dratezo.popcorn.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner ad on its own, for screens that hold no BaseFragment.
 */
public class AdMobFragment extends Fragment {
    private static String ARGS_AD_KEY = "args_ad_key";

    /**
     * @param adKey Ad unit id of the banner
     */
    public static AdMobFragment getInstance(String adKey) {
        AdMobFragment fragment = new AdMobFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_AD_KEY, adKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        // Create this fragment only through getInstance, since otherwise getArguments returns null
        // here.
        adView.setAdUnitId(getArguments().getString(ARGS_AD_KEY));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
