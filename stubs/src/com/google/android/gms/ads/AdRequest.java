// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (and its Builder), used by
// Popcorn's SplashActivity and Caramel's CaramelWebViewFragment: new AdRequest.Builder().build().
// It carries nothing; the stand-in's ads answer every request with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request was fine, but no ad was available: what the stand-in always answers. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
