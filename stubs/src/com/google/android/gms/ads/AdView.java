// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (a banner), used by the
// banner code (Popcorn's BaseFragment.getAdView / AdMobFragment, Caramel's AdMobFragment). Ads
// never fill: the view stays empty, and loadAd only logs the request and its failure
// (ERROR_CODE_NO_FILL), as no caller sets a listener on a banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        NoFill.answer("banner " + adSize, adUnitId, null);
    }
}
