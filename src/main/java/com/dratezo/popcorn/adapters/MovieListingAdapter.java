/*
 * Binds a list of movies to list rows, optionally preceded by a featured banner row at position 0.
 * When a Featured object is given, getCount adds one and getItem shifts positions down by one, so
 * getView draws the banner first and movie rows after it. The type passed in decides whether rows
 * show showtimes and star ratings or a release date.
 */
package com.dratezo.popcorn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratezo.popcorn.R;
import com.dratezo.popcorn.helpers.RatingsHelper;
import com.dratezo.popcorn.models.Featured;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MovieListingAdapter extends ArrayAdapter<Movie> {
    private Context mContext;
    /**
     * Listing type compared against Constants.TYPE_NOW_SHOWING; any other value gets the
     * release-date layout.
     */
    private int type;
    private Featured mFeatured;

    /**
     * Constructor for the movie listing adapter.
     *
     * @param context
     * @param movies
     * @param type
     */
    public MovieListingAdapter(Context context, List<Movie> movies, int type, Featured featured) {
        super(context, R.layout.movie_list_item, movies);
        mContext = context;
        this.type = type;
        mFeatured = featured;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        if (mFeatured != null) {
            // One extra row for the featured banner, e.g. 10 movies plus a banner gives 11 rows.
            count += 1;
        }
        return count;
    }

    @Override
    public Movie getItem(int position) {
        // With a banner, position 3 maps to movie index 2; position 0 has no movie, and getView
        // never calls this for it.
        return mFeatured == null ? super.getItem(position) : super.getItem(position - 1);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0 && mFeatured != null) {
            // The banner row is inflated fresh each time and tagged with the Featured object
            // rather than a ViewHolder.
            convertView = inflater.inflate(R.layout.featured, parent, false);
            ImageView ivFeatured = (ImageView) convertView.findViewById(R.id.ivFeatured);
            Picasso.with(mContext).load(mFeatured.getFeaturedImgURL()).into(ivFeatured);
            convertView.setTag(mFeatured);
        } else {
            // A view is recycled only if it was a movie row; a recycled banner view fails the
            // instanceof check and is replaced by a newly inflated movie row.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.movie_list_item, parent, false);
                holder = new ViewHolder();
                holder.ivPoster = (ImageView) convertView.findViewById(R.id.ivPoster);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvExtraInfo = (TextView) convertView.findViewById(R.id.tvExtraInfo);
                holder.tvShowtimes = (TextView) convertView.findViewById(R.id.tvShowtimes);
                holder.tvReleaseDate = (TextView) convertView.findViewById(R.id.tvReleaseDate);
                holder.lvStars = (LinearLayout) convertView.findViewById(R.id.lvStars);
            }

            Movie movie = getItem(position);
            if (!Utils.isEmpty(movie.ListingImage)) {
                Picasso.with(mContext).load(movie.ListingImage).into(holder.ivPoster);
            }
            holder.tvName.setText(movie.getMovieName());
            // Shown as genre, language and certification separated by bars.
            holder.tvExtraInfo.setText(String.format("%s | %s | %s", movie.Genre, movie.Language, movie.LocalCertification));
            if (type == Constants.TYPE_NOW_SHOWING) {
                holder.tvShowtimes.setVisibility(View.VISIBLE);
                holder.tvReleaseDate.setVisibility(View.GONE);
                // Recycled rows still hold the previous movie's stars, so they are cleared before
                // the new rating view is added; a null rating view leaves the row without stars.
                holder.lvStars.removeAllViews();

                View ratingView = RatingsHelper.getRatingView(inflater, movie.Rating, holder.lvStars);
                if (ratingView != null) {
                    holder.lvStars.addView(ratingView);
                }
            } else {
                holder.tvShowtimes.setVisibility(View.GONE);
                holder.tvReleaseDate.setVisibility(View.VISIBLE);
                // Upcoming rows drop showtimes and stars and show the release date instead.
                holder.lvStars.removeAllViews();
                holder.lvStars.setVisibility(View.GONE);
                holder.tvReleaseDate.setText(movie.getReleaseDate());
            }
            // The bound movie is kept on the holder, so it is reachable from the row's tag.
            holder.movie = movie;
            convertView.setTag(holder);
        }

        return convertView;
    }


    public class ViewHolder {
        ImageView ivPoster;
        TextView tvName, tvExtraInfo, tvShowtimes, tvReleaseDate;
        LinearLayout lvStars;
        public Movie movie;
    }
}
