// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize, used with the stand-in's
// AdView by Popcorn's BaseFragment.getAdView / AdMobFragment and Caramel's AdMobFragment
// (AdSize.BANNER, 320x50 dp).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
