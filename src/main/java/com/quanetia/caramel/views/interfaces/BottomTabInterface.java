/*
 * Library-internal contract for building a bottom tab bar: set the bar up, then add tabs, each
 * with a title, a link id and an icon.
 */
package com.quanetia.caramel.views.interfaces;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface BottomTabInterface {
	void initBottomBar();

	void addBottomTab(String title, String urlId, String icon);
}
