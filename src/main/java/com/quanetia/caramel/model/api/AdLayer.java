package com.quanetia.caramel.model.api;

/**
 * Ad unit ids. A new instance has none, so no banner or interstitial is shown.
 */
public class AdLayer {

    private String bannerId;
    private String interstitialId;

    public String getBannerID() {
        return bannerId;
    }

    public String getInterstitialID() {
        return interstitialId;
    }
}
