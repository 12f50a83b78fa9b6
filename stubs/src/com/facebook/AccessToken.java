// Stand-in for the Facebook SDK's com.facebook.AccessToken, used by Caramel's URLPresenter
// (LoginResult.getAccessToken().getToken()) and Popcorn's BaseFacebookActivity (handed to
// GraphRequest.newMeRequest). The stand-in's StubAccount issues one per login.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
