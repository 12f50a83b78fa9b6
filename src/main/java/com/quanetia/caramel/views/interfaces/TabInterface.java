/*
 * Library-internal contract for a top tab bar: set it up, then add titled tabs by link id.
 */
package com.quanetia.caramel.views.interfaces;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface TabInterface {
	void initTabs();

	void addTab(CharSequence title, String urlId);
}
