/*
 * Turns a push notification into navigation. It reads the JSON string in the "com.parse.Data"
 * extra, takes its "uri" field, and opens the movie detail, cinema detail or cinema showtimes
 * screen for the id at the end of the uri path. The movie or cinema is fetched through
 * PopcornDataHelper and put in the intent as found, which may be null. The method returns true
 * only when it started an activity; a missing extra, bad JSON, an empty uri, an unknown uri
 * pattern or a non-numeric id all return false.
 */
package com.dratezo.popcorn.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dratezo.popcorn.CinemaDetailActivity;
import com.dratezo.popcorn.CinemaResultActivity;
import com.dratezo.popcorn.MovieDetailActivity;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PNHelper {
    public static boolean handlePN(Context context, Intent intent) {
        String uri = null;
        try {
            String pushData = intent.getStringExtra("com.parse.Data");
            if (pushData == null) {
                return false;
            }
            JSONObject json = new JSONObject(pushData);
            // optString gives an empty string when "uri" is absent, and the isEmpty check below
            // rejects that.
            uri = json.optString("uri");
        } catch (JSONException e) {
            // On a parse failure uri stays null, so the method falls through and returns false.
            Log.v("com.parse.ParsePushReceiver", "Unexpected JSONException when receiving push data: ", e);
        }

        if (uri != null && !uri.isEmpty()) {
            String id = null;
            Intent detailIntent = new Intent();

            // An id that is not a number opens nothing.
            try {
                // The movie patterns are checked first, so a uri that matches both a movie and a
                // cinema pattern opens the movie. Movies from a push are always searched among
                // now-showing titles.
                if (uri.contains(Constants.URI_MOVIE_SHOWTIME) || uri.contains(Constants.URI_MOVIE_DETAIL)) {
                    Uri movieUri = Uri.parse(uri);
                    final String idPath = movieUri.getPath();
                    // The id is the last path segment, for example "/movie/42" gives "42".
                    id = idPath.substring(idPath.lastIndexOf('/') + 1);
                    int movieId = Integer.parseInt(id);
                    // PopcornDataHelper reads mPopcornData without a null check, so the app data
                    // must already be loaded here.
                    Movie movie = PopcornDataHelper.findMovieById(movieId, Constants.TYPE_NOW_SHOWING);

                    detailIntent.setClass(context, MovieDetailActivity.class);
                    detailIntent.putExtra(Constants.EXTRA_MOVIE, movie);
                    detailIntent.putExtra(Constants.EXTRA_TYPE, Constants.TYPE_NOW_SHOWING);
                } else if (uri.contains(Constants.URI_CINEMA_DETAIL)) {
                    Uri cinemaUri = Uri.parse(uri);
                    final String idPath = cinemaUri.getPath();
                    // Same last-segment rule as for movies, for example "/cinema/7" gives 7.
                    id = idPath.substring(idPath.lastIndexOf('/') + 1);
                    int cinemaId = Integer.parseInt(id);
                    Cinema cinema = PopcornDataHelper.findCinemaById(cinemaId);

                    detailIntent.setClass(context, CinemaDetailActivity.class);
                    detailIntent.putExtra(Constants.EXTRA_CINEMA, cinema);
                } else if (uri.contains(Constants.URI_CINEMA_SHOWTIME)) {
                    Uri cinemaUri = Uri.parse(uri);
                    final String idPath = cinemaUri.getPath();
                    id = idPath.substring(idPath.lastIndexOf('/') + 1);
                    int cinemaId = Integer.parseInt(id);
                    Cinema cinema = PopcornDataHelper.findCinemaById(cinemaId);

                    detailIntent.setClass(context, CinemaResultActivity.class);
                    detailIntent.putExtra(Constants.EXTRA_CINEMA, cinema);
                } else {
                    // A uri that matches none of the known patterns opens nothing.
                    return false;
                }
            } catch (NumberFormatException e) {
                Log.v("com.parse.ParsePushReceiver", "Unexpected id in push uri: " + uri, e);
                return false;
            }

            context.startActivity(detailIntent);
            return true;
        }

        return false;
    }
}
