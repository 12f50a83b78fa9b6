package com.dratezo.popcorn.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.models.ShowTimes;
import com.dratezo.popcorn.requests.TrackingAPI;
import com.dratezo.popcorn.utils.GAEvents;

/**
 * Web Fragment used to load the Booking URL of a showtime.
 */
public class BookingFragment extends WebFragment {
    private static String ARGS_CINEMA_ID = "args_cinema_id";
    private static String ARGS_MOVIE_ID = "args_movie_id";
    private static String ARGS_SHOWTIME = "args_showtime";
    private int mCinemaId, mMovieId;
    private ShowTimes mShowTime;

    /**
     * Creates a new instance of the fragment and populates the data in a bundle to be used when
     * {@link com.dratezo.popcorn.fragments.BookingFragment#onCreateView} gets called
     * by the system.
     *
     * @param time     Showtime selected by the user
     * @param cinemaId Selected Cinema
     * @param movieId  Selected Movie
     * @return Newly created instance of the fragment
     */
    public static BookingFragment getInstance(ShowTimes time, int cinemaId, int movieId) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_CINEMA_ID, cinemaId);
        args.putInt(ARGS_MOVIE_ID, movieId);
        args.putSerializable(ARGS_SHOWTIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Arguments must come from getInstance; without them getArguments() is null. mURL is set
        // here because setupData() loads it.
        mShowTime = (ShowTimes) getArguments().getSerializable(ARGS_SHOWTIME);
        mURL = mShowTime.getURL();
        mCinemaId = getArguments().getInt(ARGS_CINEMA_ID);
        mMovieId = getArguments().getInt(ARGS_MOVIE_ID);

        // Runs only after every field above is read, since the tracking event and the page load
        // both use them.
        setupData();
        return v;
    }

    @Override
    protected void setupData() {
        // Label example: cinema 12 and movie 345 give "CinemaID=12&MovieID=345".
        GAHelper.trackEvent(getActivity(), GAEvents.EVENT_SHOWTIME_WEB_VIEW,
                GAEvents.EVENT_ACTION_NAME,
                String.format("CinemaID=%d&MovieID=%d", mCinemaId, mMovieId));
        setupUrl();
        wv.loadUrl(mURL);
    }

    /**
     * Sends one tracking request per call on the shared request queue, tagged with the cinema and
     * movie ids.
     */
    private void trackWebViewURLS(String pURL) {
        Log.v("popcorn", String.format("Cinema:%s, Movie:%s, URL:%s", mCinemaId, mMovieId, pURL));
        TrackingAPI api = new TrackingAPI(mCinemaId, mMovieId, pURL);
        PopcornApplication.mRequestQueue.add(api);
    }

    @Override
    protected String getScreenTrackingName() {
        return GAEvents.SCREEN_BOOKING;
    }

    @Override
    protected WebViewClient getClient() {
        return new HelloWebViewClient();
    }

    /**
     * Custom {@link android.webkit.WebViewClient} used to launch Call and Email intents
     * when the webview loads specific URLs
     */
    protected class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pbLoading.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pbLoading.setVisibility(View.GONE);
            ivRefresh.setVisibility(View.VISIBLE);
            // Fires on every finished page, so each page reached in the booking flow is reported,
            // not just the first.
            trackWebViewURLS(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Mail and call links open in another app through ACTION_VIEW. Every other URL
                // stays in this web view.
                if (url.startsWith("mailto:")
                        || url.startsWith("tel:")) {
                    // With no app for the link, nothing opens.
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            // Returning true stops the WebView from navigating on its own. Loading happens only
            // through the explicit loadUrl above, so a null URL is dropped.
            return true;
        }
    }
}
