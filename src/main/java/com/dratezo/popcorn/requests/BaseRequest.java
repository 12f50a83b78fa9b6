package com.dratezo.popcorn.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dratezo.popcorn.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every Popcorn API request. Subclasses fill mParams with the form fields to send, and
 * those that expect more than text override parseNetworkResponse. Once the user has logged in,
 * each request carries the token that the facebook API answered, so the API knows the caller.
 */
public abstract class BaseRequest<T> extends Request<T> {
    /**
     * Form fields of a POST; null sends none.
     */
    protected Map<String, String> mParams;

    public BaseRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (Utils.isFBLogin()) {
            headers.put("Authorization", "Bearer " + Utils.getFbToken());
        }
        return headers;
    }

    /**
     * Hands over the body as a String, decoded with the charset from the response headers. Only
     * requests typed String may rely on it.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success((T) body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
