/*
 * Reads the cinema from the launching intent and closes with a toast when it is absent; otherwise
 * it shows the cinema's name and a list of movies looked up from the cinema's movie ids, dropping
 * any id that resolves to null. Tapping a row starts MovieDetailActivity with that row's movie,
 * the now-showing type and this cinema's id as the filter. The cinema field is set in onCreate
 * before the list gets its click listener, and the listener reads it. Opening the screen also
 * records a screen view and an event for the cinema.
 */
package com.dratezo.popcorn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.popcorn.adapters.MovieListingAdapter;
import com.dratezo.popcorn.helpers.DataHelper;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the cinema in "extra_cinema": its name and the movies showing there. A movie opens its
 * detail with the showtimes of this cinema only.
 */
public class CinemaDetailActivity extends BaseActivity {
	Cinema cinema;

	private AdapterView.OnItemClickListener mMovieClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The movie comes from the ViewHolder that the adapter keeps in the row's tag, so the
			// position argument is not used.
			MovieListingAdapter.ViewHolder holder = (MovieListingAdapter.ViewHolder) view.getTag();
			Intent intent = new Intent(CinemaDetailActivity.this, MovieDetailActivity.class);
			intent.putExtra(Constants.EXTRA_MOVIE, holder.movie);
			intent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_NOW_SHOWING);
			intent.putExtra(Constants.EXTRA_CINEMA_ID_FILTER, cinema.getCinemaID());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		cinema = (Cinema) getIntent().getSerializableExtra(Constants.EXTRA_CINEMA);
		// A push or a banner can name a cinema that the data doesn't hold.
		if (cinema == null) {
			Toast.makeText(this, getString(R.string.showtime_cinema_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setupHeader();

		TextView tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
		tvCinemaName.setText(cinema.getCinemaName());

		// The now-showing movies whose ids the cinema lists, in the cinema's order.
		List<Movie> movies = new ArrayList<>();
		// No null check is made on the id array, so every cinema handed to this screen must carry
		// one.
		for (int movieId : cinema.getMovieIDs()) {
			Movie movie = DataHelper.getMovieFromId(movieId);
			if (movie != null) {
				movies.add(movie);
			}
		}
		ListView lvMovies = (ListView) findViewById(R.id.lvMovies);
		lvMovies.setAdapter(new MovieListingAdapter(this, movies, Constants.TYPE_NOW_SHOWING, null));
		lvMovies.setOnItemClickListener(mMovieClickListener);

		GAHelper.trackScreenView(this, GAEvents.SCREEN_CINEMA_DETAIL);
		// For cinema id 12 the label reads "CinemaID=12"; Locale.US keeps the digits ASCII
		// whatever the device's locale.
		GAHelper.trackEvent(this, GAEvents.EVENT_CINEMA_DETAIL, GAEvents.EVENT_ACTION_NAME,
				String.format(Locale.US, "CinemaID=%d", cinema.getCinemaID()));
	}
}
