/*
 * Describes one featured item: an ID, an image URL and three string fields, Location, Selector and
 * Type, with string constants grouped by prefix beside them.
 */
package com.dratezo.popcorn.models;

import java.io.Serializable;

public class Featured  implements Serializable {
	
	/**
	 * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2087076438007804191L;
	/**
	 * The class itself never checks its fields against these constants.
	 */
	public static final String TYPE_SHOWTIME = "showtime", TYPE_DETAIL = "detail";
	public static final String LOCATION_NOW_SHOWING = "nowshowing", LOCATION_UPCOMING = "upcoming";
	public static final String SELECTOR_CINEMA = "cinema", SELECTOR_MOVIE = "movie";
	
	private int ID;
	private String FeaturedImgURL;
	private String Location;
	private String Selector;
	private String Type;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getFeaturedImgURL() {
		return FeaturedImgURL;
	}
	public void setFeaturedImgURL(String featuredImgURL) {
		FeaturedImgURL = featuredImgURL;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getSelector() {
		return Selector;
	}
	public void setSelector(String selector) {
		Selector = selector;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
}
