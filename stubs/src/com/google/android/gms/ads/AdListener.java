// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener, used by Popcorn's
// SplashActivity and Caramel's CaramelWebViewFragment (interstitials) and by the banner views.
// Every callback does nothing unless overridden; the stand-in's ads only ever call
// onAdFailedToLoad (they never fill).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
