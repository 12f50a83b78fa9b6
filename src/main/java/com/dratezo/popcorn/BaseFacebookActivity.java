package com.dratezo.popcorn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratezo.popcorn.helpers.AlertHelper;
import com.dratezo.popcorn.helpers.ProgressDialogHelper;
import com.dratezo.popcorn.models.PopcornData;
import com.dratezo.popcorn.models.UserData;
import com.dratezo.popcorn.requests.FacebookExtraAPIReuqest;
import com.dratezo.popcorn.requests.FacebookTokenRequest;
import com.dratezo.popcorn.requests.PopcornDataRequest;
import com.dratezo.popcorn.utils.Constants;
import com.dratezo.popcorn.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Base of the screens that log in with Facebook, and of those that load the app data again once
 * it is due.
 *
 * The login runs: the Facebook login, the user's Facebook fields, the facebook API (which answers
 * the user and the app token), the facebook_extra API, then afterFacebookLogin of the screen.
 */
public abstract class BaseFacebookActivity extends BaseActivity {
    /**
     * Made when first needed; the subclasses use it for their own requests too.
     */
    protected ProgressDialogHelper pd;
    /**
     * Whether the login and the data refresh show pd. The splash turns it off, as it shows its own
     * progress bar.
     */
    protected boolean showProgressBar = true;
    /**
     * Set to load the data again whatever its age, as after a login; the refresh clears it.
     */
    protected boolean forceRefresh = false;

    private CallbackManager mCallbackManager;

    /**
     * Shows the generic error alert when a data request fails.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            AlertHelper.showInternetAlert(BaseFacebookActivity.this, null);
        }
    };

    /**
     * A refresh replaces the app data and tells every open tab to set itself up again from it.
     */
    private Response.Listener<PopcornData> mRefreshListener = new Response.Listener<PopcornData>() {
        @Override
        public void onResponse(PopcornData response) {
            PopcornApplication.mPopcornData = response;
            dismissProgress();
            LocalBroadcastManager.getInstance(BaseFacebookActivity.this)
                    .sendBroadcast(new Intent(Constants.DATA_INTENT_FILTER));
        }
    };

    private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            showProgress();
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            if (user == null) {
                                onLoginFailed();
                            } else {
                                sendFacebookUser(user);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            onLoginFailed();
        }

        @Override
        public void onError(FacebookException error) {
            onLoginFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Loads the data again when a login asked for it or when it is older than four hours. Nothing
     * is loaded before the first data has arrived, as the splash loads that itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PopcornApplication.mPopcornData != null && (forceRefresh || Utils.isDataRefreshNeeded())) {
            refreshData();
        }
    }

    private void refreshData() {
        forceRefresh = false;
        showProgress();
        PopcornApplication.mRequestQueue.add(new PopcornDataRequest(mRefreshListener, mErrorListener));
    }

    /**
     * Starts the login; afterFacebookLogin runs once it ends, however it ends.
     */
    protected void loginToFacebook() {
        // Registered for each login, so the answer reaches the screen that asked for it.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email", "user_birthday"));
    }

    /**
     * Posts the user's Facebook fields to the facebook API, which answers the app's user and token.
     */
    private void sendFacebookUser(final JSONObject user) {
        final String facebookId = user.optString("id");
        // The profile picture of a Facebook user is served under the user's id.
        String profilePic = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
        FacebookTokenRequest request = new FacebookTokenRequest(user.optString("name"),
                user.optString("email"), user.optString("birthday"), profilePic, facebookId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.setIsFBLogin();
                        Utils.setFbToken(response.optString("token"));
                        UserData userData = new Gson().fromJson(response.toString(), UserData.class);
                        PopcornApplication.mRequestQueue.add(
                                new FacebookExtraAPIReuqest(user.toString(), userData.getUserId()));
                        dismissProgress();
                        afterFacebookLogin(userData);
                        if (forceRefresh) {
                            refreshData();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoginFailed();
                    }
                });
        PopcornApplication.mRequestQueue.add(request);
    }

    /**
     * A cancelled or failed login goes on without a user, so that the screen is never left
     * waiting, the splash above all.
     */
    private void onLoginFailed() {
        dismissProgress();
        afterFacebookLogin(null);
    }

    /**
     * Runs when the login started by loginToFacebook ends: with the user the facebook API answered,
     * or null when the login was cancelled or failed. Setting forceRefresh here loads the data
     * again.
     */
    protected abstract void afterFacebookLogin(UserData userData);

    private void showProgress() {
        if (showProgressBar) {
            if (pd == null) {
                pd = new ProgressDialogHelper(this);
            }
            pd.show();
        }
    }

    private void dismissProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * The Facebook login answers through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
