// Stand-in for the Facebook SDK's com.facebook.login.LoginResult, used by Caramel's URLPresenter,
// CaramelInterface, CaramelWebViewFragment and Popcorn's BaseFacebookActivity (getAccessToken).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
