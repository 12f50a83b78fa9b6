/*
 * GET request for a movie's showtimes on one day, optionally narrowed to a single cinema. Gson
 * parses the JSON reply into MovieResults on Volley's worker thread, and the result is then passed
 * to the listener.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.dratezo.popcorn.models.MovieResults;

import java.io.UnsupportedEncodingException;

public class MovieShowtimeRequest extends BaseRequest<MovieResults> {
    private Response.Listener<MovieResults> mListener;

    public MovieShowtimeRequest(Response.Listener<MovieResults> listener, Response.ErrorListener errorListener, int day, int movieId, int cinemaId) {
        // A cinemaId of -1 means any cinema. For example, day 0, movie 7 and cinema -1 produce
        // showtimes/?RefDay=0&MovieID=7. With cinema 3 the URL gets &CinemaID=3 as well.
        super(Method.GET, cinemaId != -1 ? String.format(Config.MOVIE_CINEMA_SHOW_TIME_URL, day, movieId, cinemaId) : String.format(Config.MOVIE_SHOW_TIME_URL, day, movieId), errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(MovieResults response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<MovieResults> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // Decodes with the charset from the response headers, then attaches cache headers so
            // Volley can reuse the result.
            result = Response.success(gson.fromJson(jsonString, MovieResults.class),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
