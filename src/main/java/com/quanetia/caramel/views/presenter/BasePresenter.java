/*
 * Turns link URLs into screen descriptions. A subclass's parseLink uses isDomainWebPage to decide
 * whether a URL belongs to a configured domain. If it does, getComponents builds a Component from
 * the URL's query parameters, and the subclass adds a fragment type and an animation. parseLinkId
 * first resolves a configured link id to its URL. Domains, links, tabs and the drawer id are all
 * read from the global Caramel instance, so that instance must be configured before any parsing.
 */
package com.quanetia.caramel.views.presenter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.model.CaramelMenu;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.ToolbarData;
import com.quanetia.caramel.model.api.Domain;
import com.quanetia.caramel.model.api.Link;
import com.quanetia.caramel.model.api.Tab;
import com.quanetia.caramel.model.api.TabLayout;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.ComponentType;
import com.quanetia.caramel.model.enums.FragmentType;

import java.util.Locale;

abstract class BasePresenter {
	/**
	 * Query parameter names read from link URLs; type holds a comma-separated list of
	 * ComponentType names.
	 */
	private static final String QUERY_TYPE = "type";
	private static final String QUERY_TITLE = "title";
	private static final String QUERY_RIGHT = "right";
	private static final String QUERY_BANNER = "banner";
	private static final String QUERY_TRACKING_HASH = "trackinghash";
	private static final String QUERY_ORIENTATION = "orientation";
	private static final String QUERY_REFRESH = "refresh";
	private static final String QUERY_PRESENTATION = "presentation";
	private static final String QUERY_CONTROLS = "webcontrols";

	public abstract void parseLink(@NonNull String url);

	/**
	 * Decides whether a URL is shown inside the app by comparing its host, case-insensitively,
	 * with each configured domain's host.
	 */
	boolean isDomainWebPage(String url) {
		// An opaque URI (mailto:, tel:, sms:) has no query and is no domain page.
		if (Uri.parse(url).isOpaque())
			return false;
		// Any type value that contains loadover, such as type=navbar,loadover, sends the URL out
		// of the app even when it is on a configured domain.
		String type = Uri.parse(url).getQueryParameter(QUERY_TYPE);
		if (type != null && type.contains("loadover"))
			return false;

		// A URL whose host can't be parsed never counts as a domain page.
		String host = hostOf(url);
		if (host == null)
			return false;
		host = host.toLowerCase(Locale.US);

		Domain[] domains = Caramel.getCaramelInstance().getDomains();

		for (Domain domain : domains) {
			// Configured domains may be bare hosts or full URLs, and hostOf handles both; an entry
			// with no usable host is skipped.
			String domainHost = domain.getDomain() == null ? null : hostOf(domain.getDomain());
			if (domainHost == null || domainHost.isEmpty()) {
				continue;
			}
			domainHost = domainHost.toLowerCase(Locale.US);
			// Subdomains match through the leading dot: for domain example.com, both example.com
			// and shop.example.com pass, but badexample.com does not.
			if (host.equals(domainHost) || host.endsWith("." + domainHost)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Extracts the host from a full URL or a bare host. Without a scheme, Uri reads example.com/x
	 * as a path, so // is prefixed to parse it as a network path, which gives host example.com.
	 * isDomainWebPage lower-cases the result itself.
	 */
	static String hostOf(String value) {
		Uri uri = Uri.parse(value);
		if (uri.getScheme() == null) {
			uri = Uri.parse("//" + value);
		}
		return uri.getHost();
	}

	boolean isThirdPartyUrl(String url) {
		return url.startsWith("https://") || url.startsWith("http://") || url.startsWith("www.");
	}

	/**
	 * Matches the caramel-app scheme by an exact, case-sensitive prefix.
	 */
	boolean isCaramelLink(String url) {
		return url.startsWith("caramel-app://");
	}

	/**
	 * Resolves a link id through the Caramel configuration, then hands the resulting URL to the
	 * subclass's parseLink.
	 */
	public void parseLinkId(@NonNull String urlId) {
		Link linkForUrlId = Caramel.getCaramelInstance().getLinkForUrlId(urlId);
		String url = linkForUrlId.getUrl();
		parseLink(url);
	}

	/**
	 * Builds the screen description from query parameters. For example,
	 * ?type=navbar,drawer&banner=1 gives a toolbar, a drawer URL and an ad banner.
	 */
	Component getComponents(String url) {
		Component component = new Component();
		component.setUrl(url);
		component.setShouldDisplayAdBanner(false);

		Uri uri = Uri.parse(url);
		String typeStr = uri.getQueryParameter(QUERY_TYPE);
		if (!TextUtils.isEmpty(typeStr)) {
			// Names are split on commas without trimming, so type=navbar, drawer yields " drawer",
			// which valueOf rejects and the loop skips.
			String[] componentsStr = typeStr.split(",");
			for (String componentStr : componentsStr) {
				// valueOf is case-sensitive; a name outside ComponentType is skipped.
				ComponentType type;
				try {
					type = ComponentType.valueOf(componentStr);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					continue;
				}
				switch (type) {
					case navbar:
						// The toolbar title is null when no title parameter is present.
						String title = uri.getQueryParameter(QUERY_TITLE);
						ToolbarData data = new ToolbarData(title);
						String right = uri.getQueryParameter(QUERY_RIGHT);
						if (!TextUtils.isEmpty(right)) {
							// right is expected to hold at least two comma-separated values plus
							// an optional third, which fill the CaramelMenu arguments in order;
							// with fewer than two parts, rightParts[1] throws
							// ArrayIndexOutOfBoundsException.
							String[] rightParts = right.split(",");
							data.setMenuItem(new CaramelMenu(rightParts[0], rightParts[1], rightParts.length > 2 ? rightParts[2] : null));
						}
						component.setToolbarData(data);
						break;
					// The drawer and tab entries ignore the page URL and copy their lists from the
					// global configuration.
					case drawer:
						setupDrawer(component);
						break;
					case tablayout:
						setupTopTabs(component);
						break;
					case bottombar:
						setupBottomTabs(component);
						break;
				}
			}
		}

		// Only the exact value 1 turns the banner on; banner=true leaves it off.
		String banner = uri.getQueryParameter(QUERY_BANNER);
		if (!TextUtils.isEmpty(banner)) {
			if (banner.equals("1")) {
				component.setShouldDisplayAdBanner(true);
			}
		}

		String trackingHash = uri.getQueryParameter(QUERY_TRACKING_HASH);
		if (!TextUtils.isEmpty(trackingHash)) {
			component.setTrackingHash(trackingHash);
		}

		String orientation = uri.getQueryParameter(QUERY_ORIENTATION);
		if (!TextUtils.isEmpty(orientation)) {
			component.setOrientation(orientation);
		}

		// Only 0, in any case, turns pull-to-refresh off, so refresh=1 or refresh=yes enable it;
		// without the parameter, the Component keeps its own default.
		String pullToRefresh = uri.getQueryParameter(QUERY_REFRESH);
		if (!TextUtils.isEmpty(pullToRefresh)) {
			component.setAllowPullToRefresh(!pullToRefresh.equalsIgnoreCase("0"));
		}

		return component;
	}

	/**
	 * The drawer URL comes from the configured drawer link id, not from the page URL.
	 */
	private void setupDrawer(Component component) {
		Link drawerLink = Caramel.getCaramelInstance().getLinkForUrlId(Caramel.getCaramelInstance().getDrawerUrlId());
		String drawerUrl = drawerLink.getUrl();
		component.setDrawerUrl(drawerUrl);
	}

	/**
	 * Adds one tab for each configured top tab, in configuration order, each pointing at its
	 * link's URL.
	 */
	private void setupTopTabs(Component component) {
		TabLayout[] tabs = Caramel.getCaramelInstance().getTopTabs();
		for (TabLayout tab : tabs) {
			Link link = Caramel.getCaramelInstance().getLinkForUrlId(tab.getUrlId());
			component.addTab(new CaramelMenu(tab.getTitle(), link.getUrl()));
		}
	}

	/**
	 * Works like setupTopTabs for the bottom tabs, and also passes on each tab's icon.
	 */
	private void setupBottomTabs(Component component) {
		Tab[] bottomTabs = Caramel.getCaramelInstance().getBottomTabs();
		for (Tab tab : bottomTabs) {
			Link link = Caramel.getCaramelInstance().getLinkForUrlId(tab.getUrlId());
			component.addBottomTab(new CaramelMenu(tab.getTitle(), link.getUrl(), tab.getIcon()));
		}
	}

	/**
	 * A type containing drawer gives NORMAL even when webcontrols is set; otherwise any non-empty
	 * webcontrols value gives BROWSER. For example, ?webcontrols=1 gives BROWSER, while
	 * ?type=drawer&webcontrols=1 gives NORMAL.
	 */
	FragmentType getFragmentType(String url) {
		Uri uri = Uri.parse(url);
		String type = uri.getQueryParameter(QUERY_TYPE);
		String controlType = uri.getQueryParameter(QUERY_CONTROLS);
		if (!TextUtils.isEmpty(type) && type.contains("drawer")) {
			return FragmentType.NORMAL;
		} else if (!TextUtils.isEmpty(controlType)) {
			return FragmentType.BROWSER;
		} else {
			return FragmentType.NORMAL;
		}
	}

	/**
	 * presentation must match an AnimationType name exactly; a missing value falls back to none,
	 * and an unknown one is logged and also falls back to none.
	 */
	AnimationType getAnimationType(String url) {
		Uri uri = Uri.parse(url);
		String animationType = uri.getQueryParameter(QUERY_PRESENTATION);

		AnimationType animation = AnimationType.none;
		if (!TextUtils.isEmpty(animationType)) {
			try {
				animation = AnimationType.valueOf(animationType);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return animation;
	}
}
