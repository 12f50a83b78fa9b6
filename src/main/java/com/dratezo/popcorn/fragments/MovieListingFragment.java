/*
 * Lists either the now-showing or the upcoming movies from the shared app data, chosen by an int
 * type that getInstance stores in the arguments bundle. onCreateView reads the type and runs
 * initView before setupData, because setupData fills the list and ad container that initView
 * finds. setupData picks an ad key by position in the ad layer and the first featured item whose
 * location matches the type, then gives the movies and that item to MovieListingAdapter. Taps are
 * routed by the tag on the tapped row: a movie row opens movie detail, and a featured row is
 * tracked, then opens a movie or cinema screen.
 */
package com.dratezo.popcorn.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratezo.popcorn.CinemaDetailActivity;
import com.dratezo.popcorn.CinemaResultActivity;
import com.dratezo.popcorn.MovieDetailActivity;
import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.R;
import com.dratezo.popcorn.adapters.MovieListingAdapter;
import com.dratezo.popcorn.helpers.DataHelper;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.models.AdLayer;
import com.dratezo.popcorn.models.Featured;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;

import java.util.List;
import java.util.Locale;

/**
 * Movies list Fragment used to show the movies in cinemas or the upcoming movies.
 */
public class MovieListingFragment extends BaseFragment {

    private ListView lvMovies;
    private MovieListingAdapter mAdapter;
    /**
     * Now showing is tested explicitly, and any other value is treated as upcoming when picking
     * movies, ads and the screen name.
     */
    private int type;
    private LinearLayout llAd;

    private static final String EXTRA_TYPE = "extra_type";

    /**
     * Rows with any other tag, or none, do nothing when tapped.
     */
    private AdapterView.OnItemClickListener mMovieClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Check the type of tag on view and send the corresponding intents based on that.
            if (view.getTag() instanceof MovieListingAdapter.ViewHolder) {
                MovieListingAdapter.ViewHolder holder = (MovieListingAdapter.ViewHolder) view.getTag();
                Intent i = new Intent(getActivity(), MovieDetailActivity.class);
                i.putExtra(Constants.EXTRA_MOVIE, holder.movie);
                i.putExtra(EXTRA_TYPE, type);
                startActivity(i);
            } else if (view.getTag() instanceof Featured) {
                Featured featured = (Featured) view.getTag();

                String labelString = String.format(Locale.US, "FeaturedID=%d Location=%s Selector=%s Type=%s", featured.getID(),
                        featured.getLocation(), featured.getSelector(), featured.getType());

                GAHelper.trackEvent(getActivity(), GAEvents.EVENT_FEATURED_CLICK, GAEvents.EVENT_ACTION_NAME, labelString);
                // Selectors are compared ignoring case, and a featured item with an unknown
                // selector or cinema type is tracked but opens nothing.
                if (featured.getSelector().equalsIgnoreCase(Featured.SELECTOR_MOVIE)) {
                    Intent i = new Intent(getActivity(), MovieDetailActivity.class);
                    // Looks up the movie by the featured ID within the list for this type.
                    i.putExtra(Constants.EXTRA_MOVIE, DataHelper.getMovieFromId(featured.getID(), type));
                    i.putExtra(EXTRA_TYPE, type);
                    startActivity(i);
                } else if (featured.getSelector().equalsIgnoreCase(Featured.SELECTOR_CINEMA)) {
                    if (featured.getType().equalsIgnoreCase(Featured.TYPE_SHOWTIME)) {
                        Intent i = new Intent(getActivity(), CinemaResultActivity.class);
                        i.putExtra(Constants.EXTRA_CINEMA, DataHelper.getCinemaFromId(featured.getID()));
                        // A featured showtime always opens the cinema's showtimes for today.
                        i.putExtra(Constants.EXTRA_DAY, Constants.TODAY);
                        startActivity(i);
                    } else if (featured.getType().equalsIgnoreCase(Featured.TYPE_DETAIL)) {
                        Intent i = new Intent(getActivity(), CinemaDetailActivity.class);
                        i.putExtra(Constants.EXTRA_CINEMA, DataHelper.getCinemaFromId(featured.getID()));
                        i.putExtra(EXTRA_TYPE, type);
                        startActivity(i);
                    }
                }
            }
        }
    };

    /**
     * Creates a new instance of the fragment and populates the data in a bundle to be used when
     * {@link com.dratezo.popcorn.fragments.MovieListingFragment#onCreateView} gets called
     * by the system.
     *
     * @param type Type of list to be displayed
     * @return Newly created instance of the fragment
     */
    public static MovieListingFragment getInstance(int type) {
        MovieListingFragment fragment = new MovieListingFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movie_listing, container, false);
        type = getArguments().getInt(EXTRA_TYPE);

        initView(v);
        setupData();
        return v;
    }

    private void initView(View v) {
        lvMovies = (ListView) v.findViewById(R.id.lvMovies);
        lvMovies.setOnItemClickListener(mMovieClickListener);

        llAd = (LinearLayout) v.findViewById(R.id.llAd);

        // Only the now-showing list drops its row dividers.
        if (type == Constants.TYPE_NOW_SHOWING)
            lvMovies.setDivider(null);
    }

    @Override
    protected void setupData() {
        // With no shared data, no adapter is set and the list stays empty.
        if (PopcornApplication.mPopcornData != null) {
            setupAdMob();

            Featured featured = getFeaturedForType(PopcornApplication.mPopcornData.getFeatured());

            if (type == Constants.TYPE_NOW_SHOWING)
                mAdapter = new MovieListingAdapter(getActivity(), PopcornApplication.mPopcornData.getMovies(), type, featured);
            else
                mAdapter = new MovieListingAdapter(getActivity(), PopcornApplication.mPopcornData.getUpcomingMovies(), type, featured);

            lvMovies.setAdapter(mAdapter);
        }
    }

    private void setupAdMob() {
        String adId = null;
        AdLayer adLayer = PopcornApplication.mPopcornData.getAdlayer();

        // Ad keys are chosen by position: now showing uses the third entry and upcoming the
        // fourth. For example, an ad layer with three entries gives now showing an ad and upcoming
        // none.
        if (type == Constants.TYPE_NOW_SHOWING) {
            if (adLayer != null && adLayer.getView() != null && adLayer.getView().size() >= 3)
                adId = adLayer.getView().get(2).getKey();
        } else {
            if (adLayer != null && adLayer.getView() != null && adLayer.getView().size() >= 4)
                adId = adLayer.getView().get(3).getKey();
        }

        // Clearing first keeps one ad in the container if setupData runs again; with no key, the
        // container is left as it was.
        if (adId != null) {
            llAd.removeAllViews();
            llAd.addView(getAdView(adId));
        }
    }

    /**
     * Returns the first match in list order, or null for a null or empty list or no match. A type
     * that is neither now showing nor upcoming never matches. The adapter then gets null.
     */
    private Featured getFeaturedForType(List<Featured> lFeatured) {
        if (lFeatured != null && lFeatured.size() != 0) {
            for (Featured featured : lFeatured) {
                if ((type == Constants.TYPE_NOW_SHOWING && featured.getLocation().equalsIgnoreCase(Featured.LOCATION_NOW_SHOWING))
                        || (type == Constants.TYPE_UPCOMING && featured.getLocation().equalsIgnoreCase(Featured.LOCATION_UPCOMING)))
                    return featured;
            }
            return null;
        } else
            return null;
    }

    @Override
    protected String getScreenTrackingName() {
        // Any type other than now showing is reported as the upcoming screen.
        return type == Constants.TYPE_NOW_SHOWING ? GAEvents.SCREEN_NOW_SHOWING : GAEvents.SCREEN_UPCOMING;
    }
}
