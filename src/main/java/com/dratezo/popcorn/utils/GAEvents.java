/*
 * Names the screens and button events sent to Google Analytics, as plain string constants with no
 * behaviour. Screen names identify views, while each EVENT_ value labels one tracked item reported
 * under a single shared action name.
 */
package com.dratezo.popcorn.utils;

/**
 * Google Analytics event actions and categories
 *
 */
public class GAEvents {
	// SCREENS
	public static final String SCREEN_NOW_SHOWING = "InCinemasTab";
	public static final String SCREEN_UPCOMING = "UpcomingTab";
	public static final String SCREEN_MOVIE = "MovieOption";
	public static final String SCREEN_DAY = "DayOption";
	public static final String SCREEN_CINEMA = "CinemaOption";
	public static final String SCREEN_MORE = "MoreWebView";
	public static final String SCREEN_SEARCH = "SearchView";
	public static final String SCREEN_SEARCH_RESULT = "ShowtimeResults";
	public static final String SCREEN_CINEMA_DETAIL = "CinemaDetail";	
	public static final String SCREEN_BOOKING = "ShowtimesWebView";
	public static final String SCREEN_MOVIE_DETAIL = "MovieDetail";

	// EVENTS
	public static final String EVENT_ACTION_NAME = "button_press";
	public static final String EVENT_MOVIE_DETAIL = "MovieDetailScreen";
	public static final String EVENT_CINEMA_DETAIL = "CinemaDetailScreen";
	public static final String EVENT_MOVIE_DETAIL_SHOWTIME_CLICK = "MovieDetailShowtimeButton";
	public static final String EVENT_MOVIE_SHOWTIME_CLICK = "MovieShowtimeButton";
	public static final String EVENT_MOVIE_TRAILER = "MovieTrailerButton";
	public static final String EVENT_SEARCH = "SearchButton";
	/**
	 * Same string as SCREEN_BOOKING, so the screen view and this event carry one name.
	 */
	public static final String EVENT_SHOWTIME_WEB_VIEW = "ShowtimesWebView";
	public static final String EVENT_VIDEO_AD = "VideoAd";
	public static final String EVENT_FEATURED_CLICK = "FeaturedBanners";
}
