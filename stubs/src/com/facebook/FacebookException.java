// Stand-in for the Facebook SDK's com.facebook.FacebookException, used by Caramel's URLPresenter
// and Popcorn's BaseFacebookActivity (FacebookCallback.onError). The SDK is not served; README.md
// names the stand-ins.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
