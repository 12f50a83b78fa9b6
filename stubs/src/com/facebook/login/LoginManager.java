// Stand-in for the Facebook SDK's com.facebook.login.LoginManager, used by Caramel's
// CaramelWebViewFragment / URLPresenter and Popcorn's BaseFacebookActivity (getInstance,
// registerCallback, logInWithReadPermissions, logOut).
// No Facebook screen is shown: a login answers with the account that the system property
// facebook.stub.account names ("id|name|email[|birthday]", see StubAccount), is cancelled when it
// is unset, and fails with a FacebookException when facebook.stub.error is set. The answer goes,
// on the main thread and after the calling code has returned (as the SDK's activity result would),
// through the CallbackManager that was last registered, which hands it to its FacebookCallback.
// The token is granted the requested permissions. A success sets the current Profile first;
// logOut clears it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.StubAccount;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    private static final String TAG = "FacebookStub";

    // Extras of the result intent that a login hands to the CallbackManager.
    private static final String EXTRA_ERROR = "com.facebook.stub.error";
    private static final String EXTRA_TOKEN = "com.facebook.stub.token";
    private static final String EXTRA_PERMISSIONS = "com.facebook.stub.permissions";

    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile LoginManager instance;

    private CallbackManagerImpl lastCallbackManager;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl impl = (CallbackManagerImpl) callbackManager;
        impl.registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
        synchronized (this) {
            lastCallbackManager = impl;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("Cannot log in: no activity");
        }
        startLogin(activity.getClass().getSimpleName(), permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (fragment == null) {
            throw new FacebookException("Cannot log in: no fragment");
        }
        startLogin(fragment.getClass().getSimpleName(), permissions);
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        Profile.setCurrentProfile(null);
    }

    /**
     * Works out the answer now, from the settings as they are at the time of the call, and
     * delivers it later on the main thread.
     */
    private void startLogin(String host, Collection<String> permissions) {
        final List<String> requested = permissions == null
                ? Collections.<String>emptyList() : new ArrayList<>(permissions);
        final Intent data = new Intent();
        final int resultCode;
        String error = StubAccount.errorFromSettings();
        StubAccount account = error == null ? StubAccount.fromSettings() : null;
        if (error != null) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_ERROR, error);
            Log.i(TAG, "logIn from " + host + " " + requested + ": fails (" + error + ")");
        } else if (account == null) {
            resultCode = Activity.RESULT_CANCELED;
            Log.i(TAG, "logIn from " + host + " " + requested + ": cancelled (no "
                    + StubAccount.ACCOUNT_PROPERTY + ")");
        } else {
            resultCode = Activity.RESULT_OK;
            String token = newToken();
            account.issued(token);
            data.putExtra(EXTRA_TOKEN, token);
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(requested));
            Log.i(TAG, "logIn from " + host + " " + requested + ": answers " + account);
        }

        final CallbackManagerImpl target;
        synchronized (this) {
            target = lastCallbackManager;
        }
        if (target == null) {
            Log.w(TAG, "logIn: no callback registered, the answer is dropped");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                        resultCode, data);
            }
        });
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            callback.onCancel();
            return true;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return true;
        }
        String tokenString = data.getStringExtra(EXTRA_TOKEN);
        StubAccount account = tokenString == null ? null : StubAccount.forToken(tokenString);
        if (account == null) {
            callback.onError(new FacebookException("Unknown login answer"));
            return true;
        }
        List<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (granted == null) {
            granted = Collections.emptyList();
        }

        AccessToken token = new AccessToken(tokenString, FacebookSdk.getApplicationId(),
                account.getId(), granted, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        Profile.setCurrentProfile(new Profile(account.getId(), null, null, null, account.getName(), null));

        callback.onSuccess(new LoginResult(token, new HashSet<>(granted), new HashSet<String>()));
        return true;
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("EAA");
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
