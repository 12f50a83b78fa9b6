// Stand-in for the Facebook SDK's com.facebook.GraphRequest, used by Popcorn's
// BaseFacebookActivity: newMeRequest(token, callback), setParameters(Bundle with "fields"),
// executeAsync(). Nothing goes over the network: the "me" of a token is the account that the
// stand-in's LoginManager issued it to (the facebook.stub.account setting at login time, see
// StubAccount). The answer holds "id" and the requested fields that the account has: "name";
// "email" only with the email permission; "birthday" only with user_birthday. Without a "fields"
// parameter it holds id and name. An unknown or expired token answers a null object. The
// callback runs on the main thread after executeAsync has returned.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.StubAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class GraphRequest {

    private static final String TAG = "FacebookStub";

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
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        final GraphResponse response = executeMe();
        Log.i(TAG, "graph me: " + response);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            });
        }
    }

    private GraphResponse executeMe() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used");
        }
        StubAccount account = StubAccount.forToken(accessToken.getToken());
        if (account == null || !account.getId().equals(accessToken.getUserId())) {
            return new GraphResponse(null, "Invalid OAuth access token");
        }
        String fieldList = parameters.getString("fields");
        Set<String> fields = new LinkedHashSet<>(Arrays.asList(
                (fieldList == null || fieldList.trim().isEmpty() ? "id,name" : fieldList).split(",")));
        Set<String> permissions = accessToken.getPermissions();
        JSONObject me = new JSONObject();
        try {
            me.put("id", account.getId());
            for (String field : fields) {
                field = field.trim();
                if (field.equals("name") && !account.getName().isEmpty()) {
                    me.put("name", account.getName());
                } else if (field.equals("email") && permissions.contains("email")
                        && !account.getEmail().isEmpty()) {
                    me.put("email", account.getEmail());
                } else if (field.equals("birthday") && permissions.contains("user_birthday")
                        && !account.getBirthday().isEmpty()) {
                    me.put("birthday", account.getBirthday());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(me, null);
    }
}
