/*
 * getInstance stores the banner id in the arguments bundle, which the framework keeps when the
 * fragment is recreated. onCreateView reads the id back, builds a standard-size banner in code
 * without inflating a layout, and starts loading an ad at once.
 */
package com.quanetia.caramel.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner ad for the given ad unit id, requested when the view is created.
 */
public class AdMobFragment extends Fragment {

    private static final String ARGS_BANNER_ID = "args_banner_id";

    public static AdMobFragment getInstance(String bannerId) {
        AdMobFragment fragment = new AdMobFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_BANNER_ID, bannerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is the ad view's context, so the fragment must be attached.
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        // Needs the fragment to be made through getInstance, or getArguments() is null.
        adView.setAdUnitId(getArguments().getString(ARGS_BANNER_ID));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
