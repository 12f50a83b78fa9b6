package com.dratezo.popcorn;

import android.os.Bundle;

import com.dratezo.popcorn.fragments.BookingFragment;
import com.dratezo.popcorn.models.ShowTimes;
import com.dratezo.popcorn.utils.Constants;

/**
 * Shows the booking page of the showtime in "extra_showtime", for the cinema and movie in
 * "extra_cinema_id" and "extra_movie_id".
 */
public class BookingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);

		setupHeader();

		ShowTimes showTime = (ShowTimes) getIntent().getSerializableExtra(Constants.EXTRA_SHOWTIME);
		int cinemaId = getIntent().getIntExtra(Constants.EXTRA_CINEMA_ID, -1);
		int movieId = getIntent().getIntExtra(Constants.EXTRA_MOVIE_ID, -1);
		getFragmentManager().beginTransaction()
				.replace(R.id.contentFrame, BookingFragment.getInstance(showTime, cinemaId, movieId))
				.commit();
	}
}
