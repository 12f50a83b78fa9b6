/*
 * Lets the user pick a movie, a cinema and a day, then opens a movie detail screen or a cinema
 * result screen based on which of the two were chosen. selMovie and selCinema are shared by the
 * two selection dialogs and the search button; each dialog narrows its list by the other's current
 * choice. Once app data is loaded, the screen also shows an ad from the ad layer and an optional
 * image or video promotion skin. The video skin plays at most once per process, tracked in the
 * static VIDEO_PLAYED flag, which is also saved to and restored from the instance state.
 */
package com.dratezo.popcorn.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.popcorn.CinemaResultActivity;
import com.dratezo.popcorn.MovieDetailActivity;
import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.R;
import com.dratezo.popcorn.adapters.SelectionAdapter;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.helpers.TypefaceHelper;
import com.dratezo.popcorn.models.AdLayer;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.models.PromotionBG;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchFragment extends BaseFragment {

	/**
	 * ID given to the "any" entry placed first in each selection dialog; picking that entry sets
	 * the selection back to null, so selMovie and selCinema never keep this ID.
	 */
	private static final int ANY_LISTING = -1;

	public static SearchFragment getInstance() {
		return new SearchFragment();
	}

	/** TextView to show selected movie */
	TextView tvMovie;
	/** TextView to show selected cinema */
	TextView tvCinema;
	/** Button to search */
	Button btnSearch;
	/** Spinner for days */
	Spinner spDay;
	/**
	 * Backed by the days string array; the spinner position plus one is sent as the day, so the
	 * first item is day 1.
	 */
	SelectionAdapter<String> dayAdapter;

	/** Selected Movie */
	Movie selMovie;
	/** Selected Cinema */
	Cinema selCinema;

	/** Linear layout for ads */
	LinearLayout llAd;
	/** IV for skin */
	ImageView ivSkin;
	/** IV for default logo */
	ImageView ivDefaultLogo;

	/** TV video skin */
	TextureView tvVideoSkin;

	/** Media Player for video skin */
	MediaPlayer mMediaPlayer;

	/**
	 * Static, so it outlives this fragment instance; set to true once the video skin starts, after
	 * which setupPromotionSkin skips the video.
	 */
	private static boolean VIDEO_PLAYED = false;

	private static String ARGS_VIDEO_PLAYED_VALUE = "args_video_played";

	/**
	 * The flag is restored before setupData runs, because setupPromotionSkin reads it to decide
	 * whether to play the video again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		if (savedInstanceState != null) {
			Log.v("popcorn", "Restoring instance state for Search Frag");
			VIDEO_PLAYED = savedInstanceState.getBoolean(ARGS_VIDEO_PLAYED_VALUE);
		}
		initViews(view);
		setupData();

		return view;
	}

	private void initViews(View v) {
		llAd = (LinearLayout) v.findViewById(R.id.llAd);
		tvVideoSkin = (TextureView) v.findViewById(R.id.tvVideoSkin);
		ivSkin = (ImageView) v.findViewById(R.id.ivSkin);
		ivDefaultLogo = (ImageView) v.findViewById(R.id.ivDefaultLogo);
		btnSearch = (Button) v.findViewById(R.id.btnSearch);
		spDay = (Spinner) v.findViewById(R.id.spDay);
		tvCinema = (TextView) v.findViewById(R.id.tvCinema);
		tvMovie = (TextView) v.findViewById(R.id.tvMovie);

		btnSearch.setTypeface(TypefaceHelper.get(getActivity(), "fonts/Roboto-Regular.ttf"));
		btnSearch.setOnClickListener(mSearchClickListener);

		dayAdapter = new SelectionAdapter<>(getActivity(), Arrays.asList(getResources()
				.getStringArray(R.array.days)));
		spDay.setAdapter(dayAdapter);
	}

	/** Search Button */
	private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

		// Routes on which selections are set; the day sent is always the spinner position plus
		// one.
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (selCinema == null && selMovie == null) {
				Toast.makeText(getActivity(), getString(R.string.search_click_error), Toast.LENGTH_SHORT).show();
			} else if (selMovie != null && selMovie.getMovieID() != ANY_LISTING
					&& (selCinema == null || selCinema.getCinemaID() == ANY_LISTING)) {
				intent = new Intent(getActivity(), MovieDetailActivity.class);
				intent.putExtra(Constants.EXTRA_MOVIE, selMovie);
				intent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_NOW_SHOWING);
				intent.putExtra(Constants.EXTRA_DAY, spDay.getSelectedItemPosition() + 1);

				GAHelper.trackEvent(
						getActivity(),
						GAEvents.EVENT_SEARCH,
						GAEvents.EVENT_ACTION_NAME,
						String.format("DayID=%d&MovieID=%d", spDay.getSelectedItemPosition() + 1,
								selMovie.getMovieID()));
			} else if (selMovie != null && selMovie.getMovieID() != ANY_LISTING || selCinema == null
					|| selCinema.getCinemaID() == ANY_LISTING) {
				// Because the dialogs never leave an ANY_LISTING selection, this is reached only
				// when both a movie and a cinema are set, so the detail screen is opened filtered
				// to that cinema.
				if (selMovie.getMovieID() != ANY_LISTING && selCinema.getCinemaID() != ANY_LISTING) {
					intent = new Intent(getActivity(), MovieDetailActivity.class);
					intent.putExtra(Constants.EXTRA_MOVIE, selMovie);
					intent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_NOW_SHOWING);
					intent.putExtra(Constants.EXTRA_CINEMA_ID_FILTER, selCinema.getCinemaID());
					intent.putExtra(Constants.EXTRA_DAY, spDay.getSelectedItemPosition() + 1);

					GAHelper.trackEvent(
							getActivity(),
							GAEvents.EVENT_SEARCH,
							GAEvents.EVENT_ACTION_NAME,
							String.format("DayID=%d&CinemaID=%d&MovieID=%d", spDay.getSelectedItemPosition() + 1,
									selCinema.getCinemaID(), selMovie.getMovieID()));
				}

			} else {
				// Reached when only a cinema is set, e.g. cinema 12 and the third day give
				// DayID=3&CinemaID=12.
				intent = new Intent(getActivity(), CinemaResultActivity.class);
				intent.putExtra(Constants.EXTRA_CINEMA, selCinema);
				intent.putExtra(Constants.EXTRA_DAY, spDay.getSelectedItemPosition() + 1);

				GAHelper.trackEvent(getActivity(), GAEvents.EVENT_SEARCH, GAEvents.EVENT_ACTION_NAME,
						String.format("DayID=%d&CinemaID=%d", spDay.getSelectedItemPosition() + 1,
								selCinema.getCinemaID()));
			}
			// Stays null only after the toast, when nothing is selected.
			if (intent != null)
				startActivity(intent);
		}
	};

	@Override
	protected void setupData() {
		// selection is only possible once the app data has been loaded
		if (PopcornApplication.mPopcornData != null) {
			tvCinema.setOnClickListener(mCinemaClickListener);
			tvMovie.setOnClickListener(mMovieClickListener);
			setupPromotionSkin();
			setupAdMob();
		} else {
			// Without loaded data the dialogs would have no lists to show, so taps on the two
			// fields do nothing.
			tvCinema.setOnClickListener(null);
			tvMovie.setOnClickListener(null);
		}
	}

	/** Setup ads */
	private void setupAdMob() {
		AdLayer adLayer = PopcornApplication.mPopcornData.getAdlayer();
		// if disable all ads
		if (adLayer == null || adLayer.getView() == null || adLayer.getView().size() == 0) {
			// With no ad entries, llAd is left as it is.
			return;
		}
		// find first ad of search view
		String adUnitId = adLayer.getView().get(0).getKey();

		// add the admob view
		llAd.removeAllViews();
		// The old views are removed first so a repeated setup shows one ad, not several.
		llAd.addView(getAdView(adUnitId));
	}

	/**
	 * Chooses the skin by its type, ignoring case; any other type leaves all three views as the
	 * layout defines them.
	 */
	private void setupPromotionSkin() {
		PromotionBG searchPromotionBG = PopcornApplication.mPopcornData.getPromotionBG();
		// if a promotion skin is set
		if (searchPromotionBG != null) {
			// if image skin
			if (searchPromotionBG.getType().equalsIgnoreCase("image")) {
				tvVideoSkin.setVisibility(View.GONE);
				ivSkin.setVisibility(View.VISIBLE);
				// On success the default logo is hidden; on error the skin is hidden and the logo
				// shown, so one of the two is always visible.
				Picasso.with(getActivity()).load(searchPromotionBG.getUrl()).into(ivSkin, new Callback() {

					@Override
					public void onSuccess() {
						ivDefaultLogo.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						ivSkin.setVisibility(View.GONE);
						ivDefaultLogo.setVisibility(View.VISIBLE);
					}
				});
				// if this is video skin
			} else if (searchPromotionBG.getType().equalsIgnoreCase("video") && !VIDEO_PLAYED) {
				final Uri vidUri = Uri.parse(searchPromotionBG.getUrl());
				ivDefaultLogo.setVisibility(View.GONE);
				ivSkin.setVisibility(View.GONE);
				tvVideoSkin.setVisibility(View.VISIBLE);
				// The player is built only when the texture's surface exists, since it needs a
				// Surface to draw into.
				tvVideoSkin.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

					@Override
					public void onSurfaceTextureUpdated(SurfaceTexture surface) {
					}

					@Override
					public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
					}

					@Override
					public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
						// Returning false tells the TextureView not to release the SurfaceTexture
						// itself.
						return false;
					}

					@Override
					public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
						Surface s = new Surface(surfaceTexture);

						try {
							Log.v("popcorn", "Loading video skin");
							// A surface that comes again replaces the player it had.
							if (mMediaPlayer != null) {
								mMediaPlayer.release();
							}
							mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(getActivity(), vidUri);
							mMediaPlayer.setSurface(s);
							mMediaPlayer.setLooping(false);
							// Preparation runs in the background; playback starts in onPrepared,
							// not here.
							mMediaPlayer.prepareAsync();
							mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {
									mediaPlayer.start();
									// Marked as played when playback starts, not when it ends.
									VIDEO_PLAYED = true;
									Log.v("popcorn", "Video skin loaded");
								}
							});
							mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									Log.v("popcorn", "Video loading error");
									// On a playback error the skin views are hidden and the
									// default logo is shown in their place.
									ivDefaultLogo.setVisibility(View.VISIBLE);
									ivSkin.setVisibility(View.GONE);
									tvVideoSkin.setVisibility(View.GONE);
									return false;
								}
							});
						} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
							// As on a playback error, the default logo comes back.
							Log.v("popcorn", "Video loading error", e);
							mMediaPlayer.release();
							mMediaPlayer = null;
							ivDefaultLogo.setVisibility(View.VISIBLE);
							tvVideoSkin.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	/** Click listener for Cinema */
	private View.OnClickListener mCinemaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showCinemaSelectionDialog();
			GAHelper.trackScreenView(getActivity(), GAEvents.SCREEN_CINEMA);
		}
	};

	/** Click listener for movie */
	private View.OnClickListener mMovieClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showMovieSelectionDialog();
			GAHelper.trackScreenView(getActivity(), GAEvents.SCREEN_MOVIE);
		}
	};

	/** Show selection dialog for cinema */
	private void showCinemaSelectionDialog() {
		// Full-screen themed dialog; its list and back button both close it.
		final Dialog cinemaSelectionDialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_selection, null);
		TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
		tvHeader.setText(getString(R.string.cinema_hint));
		cinemaSelectionDialog.setContentView(dialogView);

		// Position 0 is always the "any cinema" entry, so list positions line up with the adapter.
		final List<Cinema> cinemaList = new ArrayList<>();
		Cinema emptyCinema = new Cinema();
		emptyCinema.setCinemaID(ANY_LISTING);
		emptyCinema.setCinemaName(getString(R.string.any_cinema));
		cinemaList.add(emptyCinema);

		// With a movie chosen, only cinemas whose ID is in that movie's cinema IDs are listed, in
		// the order of the app's cinema list; an ID repeated in the movie's list adds the cinema
		// twice.
		if (selMovie == null) {
			cinemaList.addAll(PopcornApplication.mPopcornData.getCinemas());
		} else {
			for (Cinema c : PopcornApplication.mPopcornData.getCinemas()) {
				for (int ci : selMovie.getCinemaIDs()) {
					if (ci == c.getCinemaID()) {
						cinemaList.add(c);
					}
				}
			}
		}

		SelectionAdapter<Cinema> adapter = new SelectionAdapter<Cinema>(getActivity(), cinemaList);
		final ListView cinemaSelection = (ListView) dialogView.findViewById(R.id.lvSelection);
		cinemaSelection.setAdapter(adapter);
		cinemaSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The label shows the chosen name even for the "any" entry, and only then is the
				// selection cleared so the search treats it as no cinema.
				selCinema = cinemaList.get(pos);
				tvCinema.setText(selCinema.getCinemaName());
				cinemaSelectionDialog.dismiss();
				if (selCinema.getCinemaID() == ANY_LISTING) {
					selCinema = null;
				}
			}
		});

		LinearLayout llBack = (LinearLayout) dialogView.findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cinemaSelectionDialog.dismiss();
			}
		});
		cinemaSelectionDialog.show();
	}

	/** Show selection dialog for movie */
	private void showMovieSelectionDialog() {
		// Mirrors the cinema dialog: "any movie" first, then movies limited to the selected
		// cinema's movie IDs when a cinema is set.
		final Dialog movieSelectionDialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_selection, null);
		TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
		tvHeader.setText(getString(R.string.movie_hint));
		movieSelectionDialog.setContentView(dialogView);

		final List<Movie> movieList = new ArrayList<>();
		Movie emptyMovie = new Movie();
		emptyMovie.setMovieID(ANY_LISTING);
		emptyMovie.setMovieName(getString(R.string.any_movie));
		movieList.add(emptyMovie);
		if (selCinema == null) {
			movieList.addAll(PopcornApplication.mPopcornData.getMovies());
		} else {
			for (Movie m : PopcornApplication.mPopcornData.getMovies()) {
				for (int mi : selCinema.getMovieIDs()) {
					if (mi == m.getMovieID()) {
						movieList.add(m);
					}
				}
			}
		}

		SelectionAdapter<Movie> adapter = new SelectionAdapter<>(getActivity(), movieList);
		final ListView movieSelection = (ListView) dialogView.findViewById(R.id.lvSelection);
		movieSelection.setAdapter(adapter);
		movieSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// As with cinemas, picking "any movie" shows its name but leaves selMovie null.
				selMovie = movieList.get(pos);
				tvMovie.setText(selMovie.getMovieName());
				movieSelectionDialog.dismiss();
				if (selMovie.getMovieID() == ANY_LISTING) {
					selMovie = null;
				}
			}
		});
		LinearLayout llBack = (LinearLayout) dialogView.findViewById(R.id.llBack);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieSelectionDialog.dismiss();
			}
		});
		movieSelectionDialog.show();
	}

	/**
	 * Screen name reported for analytics.
	 */
	@Override
	protected String getScreenTrackingName() {
		return GAEvents.SCREEN_SEARCH;
	}

	/**
	 * Saves the played flag so it is restored in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("popcorn", "Save instance State for Search Frag");
		outState.putBoolean(ARGS_VIDEO_PLAYED_VALUE, VIDEO_PLAYED);
	}

	/**
	 * The player is stopped and released so it does not keep decoding after the screen is gone;
	 * nulling it prevents a second release.
	 */
	@Override
	public void onDestroy() {
		Log.v("popcorn", "Search frag destroyed");
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

}
