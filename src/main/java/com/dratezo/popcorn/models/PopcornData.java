/*
 * Bundles lists of now-showing and upcoming movies, cinemas and featured items with several URLs,
 * a video ad string and ad and promotion objects. Accessor names differ from some fields:
 * getMovies uses NowShowing, getUpcomingMovies uses Upcoming, getMoreUrl uses MoreURL and
 * getAdlayer uses AdLayer. As a Serializable class, its field names, not its accessor names, form
 * its serialized shape.
 */
package com.dratezo.popcorn.models;

import java.io.Serializable;
import java.util.List;

public class PopcornData  implements Serializable {
	
	/**
	 * Changing this stops instances serialized before the change from being read back.
	 */
	private static final long serialVersionUID = -4036739170673342849L;
	private String MoreURL;
	private String PromotionURL;
	private String OnDVDURL;
	private String VideoAd;
	private List<Movie> NowShowing;
	private List<Cinema> Cinemas;
	private List<Movie> Upcoming;
	/**
	 * The field shares its name with the Featured type, and Java tells the two apart by context.
	 */
	private List<Featured> Featured;
	private AdLayer AdLayer;
	private PromotionBG PromotionBG;
	
	public String getMoreUrl() {
		return MoreURL;
	}
	public void setMoreUrl(String moreUrl) {
		this.MoreURL = moreUrl;
	}

	public String getPromotionUrl() {
		return PromotionURL;
	}
	public void setPromotionUrl(String promotionUrl) {
		this.PromotionURL = promotionUrl;
	}
	
	public List<Movie> getMovies() {
		return NowShowing;
	}
	public void setMovies(List<Movie> movies) {
		this.NowShowing = movies;
	}
	public List<Cinema> getCinemas() {
		return Cinemas;
	}
	public void setCinemas(List<Cinema> cinemas) {
		this.Cinemas = cinemas;
	}
	public List<Movie> getUpcomingMovies() {
		return Upcoming;
	}
	public void setUpcomingMovies(List<Movie> upcomingMovies) {
		this.Upcoming = upcomingMovies;
	}
	public List<Featured> getFeatured() {
		return Featured;
	}
	public void setFeatured(List<Featured> featured) {
		this.Featured = featured;
	}
	public String getOnDVDURL() {
		return OnDVDURL;
	}
	public void setOnDVDURL(String onDVDURL) {
		this.OnDVDURL = onDVDURL;
	}
	public AdLayer getAdlayer() {
		return AdLayer;
	}
	public void setAdlayer(AdLayer adlayer) {
		this.AdLayer = adlayer;
	}
	public PromotionBG getPromotionBG() {
		return PromotionBG;
	}
	public void setPromotionBG(PromotionBG promotionBG) {
		this.PromotionBG = promotionBG;
	}
	public String getVideoAd() {
		return VideoAd;
	}
	public void setVideoAd(String videoAd) {
		this.VideoAd = videoAd;
	}
	
	
}
