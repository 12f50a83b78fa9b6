/*
 * Contract for a view that can place a banner ad, given an optional ad unit id.
 */
package com.quanetia.caramel.views.interfaces;

import android.support.annotation.Nullable;

public interface BannerAdInterface {
	void addBannerAd(@Nullable String adUnitId);
}
