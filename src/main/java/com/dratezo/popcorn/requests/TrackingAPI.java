/*
 * POSTs the cinema id, movie id and URL as form parameters to the showtime-tracking endpoint. The
 * ids are sent as decimal strings, for example 42 becomes "42", and the reply is logged at verbose
 * level.
 */
package com.dratezo.popcorn.requests;

import android.util.Log;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

public class TrackingAPI extends BaseRequest<String> {
    public TrackingAPI(int cinemaId, int movieId, String url) {
        super(Method.POST, Config.TRACKING_URL, null);
        mParams = new HashMap<>();
        mParams.put("CinemaID", String.valueOf(cinemaId));
        mParams.put("MovieID", String.valueOf(movieId));
        mParams.put("URL", url);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    protected void deliverResponse(String response) {
        Log.v("popcorn", response);
    }
}
