/*
 * POSTs a user's Facebook profile fields to the token endpoint and hands the JSON reply to the
 * listener. The constructor stores the five fields in mParams. Volley turns the body into a
 * JSONObject in parseNetworkResponse, and deliverResponse forwards it on the main thread.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookTokenRequest extends BaseRequest<JSONObject> {

    private Response.Listener<JSONObject> mListener;

    public FacebookTokenRequest(String name, String email, String dob, String profile_pic,
                                String fb_id, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, Config.FACEBOOK_TOKEN_URL, errorListener);
        mListener = listener;
        // Each argument becomes one form field, and fb_id goes out under the key facebook_id
        // rather than its own name.
        mParams = new HashMap<String, String>();
        mParams.put("name", name);
        mParams.put("email", email);
        mParams.put("dob", dob);
        mParams.put("profile_pic", profile_pic);
        mParams.put("facebook_id", fb_id);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the map filled by the constructor, which Volley encodes as the POST body.
        return super.getParams();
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
            // A body that is not a single JSON object, such as an empty body or a JSON array,
            // throws JSONException. That exception becomes a ParseError and goes to the error
            // listener instead.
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
