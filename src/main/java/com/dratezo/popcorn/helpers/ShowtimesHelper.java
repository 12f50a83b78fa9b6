/*
 * Builds a vertical column of showtime rows, two times per row. Each time is colored by its
 * booking status and opens the booking screen when tapped. Every tappable view carries a
 * ShowtimesViewHolder tag with the context, showtime, cinema id and movie id. The shared static
 * listener reads that tag to fill the booking intent. When Utils.isFBLogin() returns false, every
 * time is shown in the available color.
 */
package com.dratezo.popcorn.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratezo.popcorn.BookingActivity;
import com.dratezo.popcorn.R;
import com.dratezo.popcorn.models.ShowTimes;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;

import java.util.List;

public class ShowtimesHelper {

	public static View getShowtimingsView(Context context,
			List<ShowTimes> showtimesList, int cinemaId, int movieId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty list yields an empty LinearLayout.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		// two showtimes per row
		for (int i = 0, j = 0; i < showtimesList.size(); i = i + 2, j++) {
			// i steps two showtimes at a time and j counts rows. For 5 showtimes the loop runs
			// with i = 0, 2, 4 and j = 0, 1, 2, and the last row has only a first time.
			View container = inflater.inflate(R.layout.showtime_box, ll, false);
			TextView tvShowtime1 = (TextView) (container.findViewById(R.id.tvShowtime1));
			TextView tvShowtime2 = (TextView) (container.findViewById(R.id.tvShowtime2));

			ShowTimes st1 = showtimesList.get(i);
			tvShowtime1.setText(st1.getShow());
			tvShowtime1.setBackgroundColor(getShowtimeColor(context,st1.getShowTimeStatus()));

			// Each view gets its own holder, because the listener takes the showtime from the tag
			// of the view that was tapped.
			ShowtimesViewHolder holder = new ShowtimesViewHolder();
			holder.context = context;
			holder.showTimes = st1;
			holder.cinemaId = cinemaId;
			holder.movieId = movieId;
			tvShowtime1.setOnClickListener(mShowtimeClickListener);
			tvShowtime1.setTag(holder);

			if (i + 1 < showtimesList.size()) {
				ShowTimes st2 = showtimesList.get(i + 1);
				tvShowtime2.setText(st2.getShow());
				tvShowtime2.setBackgroundColor(getShowtimeColor(context,st2.getShowTimeStatus()));

				holder = new ShowtimesViewHolder();
				holder.context = context;
				holder.showTimes = st2;
				holder.cinemaId = cinemaId;
				holder.movieId = movieId;
				tvShowtime2.setOnClickListener(mShowtimeClickListener);
				tvShowtime2.setTag(holder);
			} else {
				// INVISIBLE rather than GONE keeps the empty second slot's space in the row.
				tvShowtime2.setVisibility(View.INVISIBLE);
			}

			// j always equals the number of rows already added, so rows keep list order.
			ll.addView(container, j);
		}
		return ll;
	}
	
	/**
	 * Statuses not matched below, like SHOWTIME_BOOK itself, get the available color.
	 */
	private static int getShowtimeColor(Context context, int ShowTimeStatus) {
		int desire_color = context.getResources().getColor(R.color.available);
		// if Fb Login Status is false always available
		if(!Utils.isFBLogin())
			ShowTimeStatus = Constants.SHOWTIME_BOOK;
		switch (ShowTimeStatus) {
		case Constants.SHOWTIME_SOLD_OUT:
			// SOLD OUT
			desire_color = context.getResources().getColor(R.color.sold_out);
			break;
		case Constants.SHOWTIME_SELLING_OUT:
			// SELLING OUT
			desire_color = context.getResources().getColor(R.color.selling_out);
			break;
		case Constants.SHOWTIME_FILLING_UP:
			// FILLING UP
			desire_color = context.getResources().getColor(R.color.filling_up);
			break;
		case Constants.SHOWTIME_BOOK:
			// AVAILABLE
			desire_color = context.getResources().getColor(R.color.available);
			break;
		default:
			// AVAILABLE
			desire_color = context.getResources().getColor(R.color.available);
			break;
		}
		return desire_color;
	}

	/**
	 * Shared by every showtime view. It casts the tag to ShowtimesViewHolder, so it only works on
	 * views set up by getShowtimingsView.
	 */
	public static View.OnClickListener mShowtimeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowtimesViewHolder holder = (ShowtimesViewHolder) v.getTag();
			Intent intent = new Intent(holder.context, BookingActivity.class);
			intent.putExtra(Constants.EXTRA_SHOWTIME, holder.showTimes);
			intent.putExtra(Constants.EXTRA_CINEMA_ID, holder.cinemaId);
			intent.putExtra(Constants.EXTRA_MOVIE_ID, holder.movieId);
			holder.context.startActivity(intent);
		}
	};

	/**
	 * Package-private fields, filled only by getShowtimingsView and read by
	 * mShowtimeClickListener.
	 */
	public static class ShowtimesViewHolder {
		ShowTimes showTimes;
		Context context;
		int cinemaId;
		int movieId;
	}
}
