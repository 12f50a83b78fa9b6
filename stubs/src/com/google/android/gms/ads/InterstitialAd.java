// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd, used by Popcorn's
// SplashActivity and Caramel's CaramelWebViewFragment. Ads never fill: loadAd ends in the
// listener's onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread (the listener set
// by then, so one set just after loadAd hears it), isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer("interstitial for " + context.getClass().getSimpleName(), adUnitId,
                new NoFill.ListenerSource() {
                    @Override
                    public AdListener currentListener() {
                        return adListener;
                    }
                });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(NoFill.TAG, "interstitial " + adUnitId + ": show() called but no ad is loaded");
    }
}
