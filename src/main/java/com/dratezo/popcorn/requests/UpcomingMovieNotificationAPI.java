/*
 * POSTs to the notification endpoint for one movie id. The reply is parsed as a JSON object and
 * passed to the listener.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingMovieNotificationAPI extends BaseRequest<JSONObject> {
    Response.Listener<JSONObject> mListener;

    public UpcomingMovieNotificationAPI(int movieId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The template has one %d for the id, so movie 12 gives a URL ending in plus/movie/12.
        super(Method.POST, String.format(Config.MOVIE_NOTIFICATION_URL, movieId), errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body or a JSON array throws JSONException, which becomes a ParseError and
            // reaches the error listener instead of mListener.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
