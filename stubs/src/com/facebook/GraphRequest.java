// Stand-in for the Facebook SDK's com.facebook.GraphRequest, used by Popcorn's
// BaseFacebookActivity: newMeRequest(token, callback), setParameters(Bundle with "fields"),
// executeAsync(). Nothing goes over the network: the "me" of a token is the account that the
// stand-in's LoginManager issued it to (the facebook.stub.account setting at login time, see
// StubAccount). The answer holds "id" and those of the requested fields that the account has
// ("id,name" when no fields are given); an unknown token answers a null object. The callback runs
// on the main thread after executeAsync has returned.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.StubAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = me(accessToken == null ? null : StubAccount.forToken(accessToken.getToken()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me(StubAccount account) {
        if (account == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", account.getId());
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String value = account.getField(field.trim());
                if (!value.isEmpty()) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
