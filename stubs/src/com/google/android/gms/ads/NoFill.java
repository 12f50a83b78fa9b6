// Stand-in helper (no counterpart in Google Mobile Ads) shared by the stand-in's InterstitialAd and
// AdView: logs each ad request under the tag "AdsStub" and tells the ad's listener, on the main
// thread after the caller has returned, that the request failed with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class NoFill {

    static final String TAG = "AdsStub";

    /** Gives the listener that is set when the answer comes (null source: no listener). */
    interface ListenerSource {
        AdListener currentListener();
    }

    private static Handler mainHandler;

    private NoFill() {
    }

    static void answer(String kind, String adUnitId, final ListenerSource source) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        Log.i(TAG, kind + " " + adUnitId + ": no fill");
        handler().post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source == null ? null : source.currentListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    private static synchronized Handler handler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
