// Stand-in for the Facebook SDK's com.facebook.login.LoginManager, used by Caramel's
// CaramelWebViewFragment / URLPresenter and Popcorn's BaseFacebookActivity (getInstance,
// registerCallback, logInWithReadPermissions, logOut).
// No Facebook screen is shown: a login answers with the account that the system property
// facebook.stub.account names ("id|name|email[|birthday]", see StubAccount), is cancelled when it
// is unset, and fails with a FacebookException when facebook.stub.error is set. The answer reaches
// the callback last registered on the main thread, after the calling code has returned (as the
// SDK's activity result would). A success sets the current Profile first; logOut clears it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.StubAccount;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    /** Works out the answer from the settings as they are now, and delivers it later. */
    private void logIn() {
        final FacebookCallback<LoginResult> target = callback;
        final String error = StubAccount.errorFromSettings();
        final StubAccount account = StubAccount.fromSettings();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onError(new FacebookException(error));
                } else if (account == null) {
                    target.onCancel();
                } else {
                    Profile.setCurrentProfile(new Profile(account.getId()));
                    target.onSuccess(new LoginResult(account.issueToken()));
                }
            }
        });
    }
}
