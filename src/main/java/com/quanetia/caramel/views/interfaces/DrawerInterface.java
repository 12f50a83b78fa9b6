/*
 * Contract for a view with a navigation drawer whose content is loaded from a URL.
 */
package com.quanetia.caramel.views.interfaces;

public interface DrawerInterface {
	void initDrawer();

	void loadDrawerUrl(String url);
}
