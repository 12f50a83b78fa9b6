/*
 * Library-internal contract for the toolbar: set it up, toggle the back control and set the page
 * title.
 */
package com.quanetia.caramel.views.interfaces;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ToolbarInterface {
	void initToolbar();

	void displayWithBack(boolean isVisible);

	void setPageTitle(CharSequence title);
}
