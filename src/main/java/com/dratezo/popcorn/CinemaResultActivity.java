package com.dratezo.popcorn;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratezo.popcorn.custom_views.CustomTextView;
import com.dratezo.popcorn.helpers.AlertHelper;
import com.dratezo.popcorn.helpers.DataHelper;
import com.dratezo.popcorn.helpers.GAHelper;
import com.dratezo.popcorn.helpers.ProgressDialogHelper;
import com.dratezo.popcorn.helpers.ShowtimesHelper;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.CinemaResults;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.models.MovieShowResult;
import com.dratezo.popcorn.requests.CinemaShowtimeRequest;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.GAEvents;
import com.dratezo.popcorn.utils.Utils;

/**
 * One cinema's showtimes for one day: the cinema in "extra_cinema" and the day in "extra_day"
 * (1 today, 2 tomorrow, 3 the day after; today when missing). Each movie is listed with its
 * showtimes, which open the booking page.
 */
public class CinemaResultActivity extends BaseActivity {
	Cinema cinema;
	int day;
	ProgressDialogHelper pd;
	LinearLayout llResults;

	private Response.Listener<CinemaResults> mListener = new Response.Listener<CinemaResults>() {
		@Override
		public void onResponse(CinemaResults response) {
			pd.dismiss();
			setupResults(response);
			// The answer may carry a message for the user, for example that a day has no shows.
			if (!Utils.isEmpty(response.getAlertTitle()) || !Utils.isEmpty(response.getAlertMessage())) {
				AlertHelper.showAlert(CinemaResultActivity.this, response.getAlertTitle(),
						response.getAlertMessage(), null, null, null, null);
			}
		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			AlertHelper.showAlert(CinemaResultActivity.this, getString(R.string.generic_error_msg_title),
					getString(R.string.showtime_cinema_error), null, null, null, null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_result);
		cinema = (Cinema) getIntent().getSerializableExtra(Constants.EXTRA_CINEMA);
		day = getIntent().getIntExtra(Constants.EXTRA_DAY, Constants.TODAY);
		// A push can name a cinema that the data doesn't hold.
		if (cinema == null) {
			Toast.makeText(this, getString(R.string.showtime_cinema_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setupHeader();

		TextView tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
		tvCinemaName.setText(cinema.getCinemaName());
		llResults = (LinearLayout) findViewById(R.id.llResults);

		pd = new ProgressDialogHelper(this);
		pd.show();
		PopcornApplication.mRequestQueue.add(new CinemaShowtimeRequest(mListener, mErrorListener, day, cinema.getCinemaID()));

		GAHelper.trackScreenView(this, GAEvents.SCREEN_SEARCH_RESULT);
	}

	/**
	 * Adds a name view and a showtimes view per movie, in the order of the answer.
	 */
	private void setupResults(CinemaResults results) {
		// A day without shows may come with no movie list, only the alert.
		if (results.getMovieShowResult() == null) {
			return;
		}
		for (MovieShowResult movieShowResult : results.getMovieShowResult()) {
			// A preview may show a movie that is upcoming; one the data holds neither way is skipped.
			Movie movie = DataHelper.getMovieFromId(movieShowResult.getMovieID());
			if (movie == null) {
				movie = DataHelper.getMovieFromId(movieShowResult.getMovieID(), Constants.TYPE_UPCOMING);
			}
			if (movie == null) {
				continue;
			}
			CustomTextView tvMovieName = new CustomTextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 10, 0, 10);
			tvMovieName.setLayoutParams(params);
			tvMovieName.setTypeface("Roboto-Light.ttf");
			tvMovieName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.showtime_cinema_name));
			tvMovieName.setTextColor(getResources().getColor(R.color.white));
			tvMovieName.setText(movie.getMovieName());
			llResults.addView(tvMovieName);
			llResults.addView(ShowtimesHelper.getShowtimingsView(this, movieShowResult.getShowTimes(),
					cinema.getCinemaID(), movieShowResult.getMovieID()));
		}
	}
}
