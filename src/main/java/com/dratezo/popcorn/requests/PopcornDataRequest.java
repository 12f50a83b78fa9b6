/*
 * POSTs to the launch endpoint and, on a reply, records when the data was retrieved. Gson then
 * parses the JSON into PopcornData, which goes to the listener.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.dratezo.popcorn.models.PopcornData;
import com.dratezo.popcorn.utils.Utils;

import java.io.UnsupportedEncodingException;

public class PopcornDataRequest extends BaseRequest<PopcornData> {
    private Response.Listener<PopcornData> mListener;

    public PopcornDataRequest(Response.Listener<PopcornData> listener, Response.ErrorListener errorListener) {
        super(Method.POST, Config.GET_DATA_URL, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(PopcornData response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<PopcornData> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // The time is stamped only after a reply arrives and its body decodes into text.
            // Network failures never reach this method, so they leave the stored time unchanged.
            Utils.saveLastRetrievedTime();
            Gson gson = new Gson();
            // Runs on Volley's worker thread; the parsed object reaches the listener later through
            // deliverResponse on the main thread.
            result = Response.success(gson.fromJson(jsonString, PopcornData.class),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
