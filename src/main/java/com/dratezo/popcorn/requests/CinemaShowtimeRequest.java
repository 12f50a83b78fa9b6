/*
 * Volley GET request for one cinema's showtimes on a given day. The constructor fills the day and
 * cinema id into the URL template. Volley then calls parseNetworkResponse on a worker thread,
 * where Gson turns the body into CinemaResults. deliverResponse passes that result to the listener
 * on the main thread.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.dratezo.popcorn.models.CinemaResults;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CinemaShowtimeRequest extends BaseRequest<CinemaResults> {
    private Response.Listener<CinemaResults> mListener;

    public CinemaShowtimeRequest(Response.Listener<CinemaResults> listener, Response.ErrorListener errorListener, int day, int cinemaId) {
        // For example, day 1 and cinema 42 give a URL ending in showtimes/?RefDay=1&CinemaID=42.
        super(Method.GET, String.format(Config.CINEMA_SHOW_TIME_URL, day, cinemaId), errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        super.getParams();

        // Falls back to an empty map when nothing was set, so a null map is never returned.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        return mParams;
    }

    @Override
    protected void deliverResponse(CinemaResults response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<CinemaResults> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // parseCacheHeaders lets Volley cache the result according to the server's cache
            // headers.
            result = Response.success(gson.fromJson(jsonString, CinemaResults.class),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
