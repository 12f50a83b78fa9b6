// Stand-in for the Facebook SDK's com.facebook.GraphResponse, used by Popcorn's
// BaseFacebookActivity (the GraphJSONObjectCallback of GraphRequest.newMeRequest): the answer of
// the stand-in's GraphRequest, its JSON object or the error that stopped it.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : jsonObject) + "}";
    }
}
