/*
 * Loads the "more" page, whose address comes from the shared app data, into the base web view,
 * then sends later link taps out of this screen. onCreateView builds the base view, finds the ad
 * container and then calls setupData, which does nothing while the shared data is null. The web
 * view client lets only the first URL it intercepts load in place. Every later mail, call or
 * market link goes to a view intent, and any other link opens in a new SlidingWebViewActivity.
 */
package com.dratezo.popcorn.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.R;
import com.dratezo.popcorn.SlidingWebViewActivity;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;

public class MoreFragment extends WebFragment {
    LinearLayout llAd;
    boolean isLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        llAd = (LinearLayout) v.findViewById(R.id.llAd);

        setupData();
        return v;
    }

    @Override
    protected void setupData() {
        // Until the shared data is loaded, no URL is set and the web view stays blank.
        if (PopcornApplication.mPopcornData != null) {
            mURL = PopcornApplication.mPopcornData.getMoreUrl();
            setupUrl();
            wv.loadUrl(mURL);
            setupAdMob();
        }
    }

    private void setupAdMob() {
    }

    @Override
    protected String getScreenTrackingName() {
        return GAEvents.SCREEN_MORE;
    }

    @Override
    protected WebViewClient getClient() {
        return new HelloWebViewClient();
    }

    /**
     * Custom {@link android.webkit.WebViewClient} that opens followed links in a new web view screen,
     * and launches view intents for mail, call and market URLs
     */
    protected class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("popcorn", url);
            if (url != null) {
                // The flag belongs to the fragment and is only ever set to true, so only the first
                // intercepted URL per instance loads in place.
                if (!isLoadedOnce) {
                    isLoadedOnce = true;
                    view.loadUrl(url);
                } else {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (url.startsWith("mailto:") || url.startsWith("tel:")
                   || url.startsWith("market:")) {
                        // With no app for the link, nothing opens.
                        try {
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent i = new Intent(getActivity(), SlidingWebViewActivity.class);
                        i.putExtra(Constants.EXTRA_LOAD_URL, url);
                        startActivity(i);
                        // Slides the new screen in from the right while the current one stays put.
                        getActivity().overridePendingTransition(R.anim.from_right, R.anim.stay);
                    }
                }
            }
            // Returning true stops the web view from loading the URL itself, so pages load only
            // through the explicit loadUrl call above.
            return true;
        }
    }
}
