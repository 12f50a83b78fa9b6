/*
 * POSTs the given user data and user id as form parameters to the Facebook-extra endpoint. No
 * listener is kept, and deliverResponse does nothing with the reply.
 */
package com.dratezo.popcorn.requests;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

public class FacebookExtraAPIReuqest extends BaseRequest<String> {

    public FacebookExtraAPIReuqest(String userData, String userId) {
        super(Method.POST, Config.FACEBOOK_EXTRA_URL, null);
        mParams = new HashMap<>();
        mParams.put("userdata", userData);
        mParams.put("user_id", userId);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    protected void deliverResponse(String response) {
    }
}
