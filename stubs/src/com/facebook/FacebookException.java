// Stand-in for the Facebook SDK's com.facebook.FacebookException, used by Caramel's URLPresenter
// (FacebookCallback.onError) and Popcorn's BaseFacebookActivity. The SDK is not served; see stubs/README.md.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
