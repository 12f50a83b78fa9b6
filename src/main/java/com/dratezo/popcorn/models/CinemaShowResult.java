/*
 * Pairs a cinema ID with that cinema's showtimes, as one entry of the Cinemas list in
 * MovieResults.
 */
package com.dratezo.popcorn.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * Model class to hold result format for cinemashows
 *
 */
public class CinemaShowResult {
	private int CinemaID;
	
	/**
	 * Gson fills this list from the JSON key Showtimes.
	 */
	@SerializedName("Showtimes")
	private List<ShowTimes> Showtimes;

	public CinemaShowResult() {
		super();
		CinemaID = 0;
		Showtimes = null;
	}
	
	public CinemaShowResult(int cinemaId, List<ShowTimes> showTimes){
		CinemaID = cinemaId;
		Showtimes = showTimes;
	}
	
	public int getCinemaID() {
		return CinemaID;
	}

	public void setCinemaID(int cinemaID) {
		CinemaID = cinemaID;
	}

	public List<ShowTimes> getShowTimes() {
		return Showtimes;
	}

	public void setShowTimes(List<ShowTimes> showTimes) {
		Showtimes = showTimes;
	}
	
	/**
	 * MovieResults.getRowCount reads this, and it throws NullPointerException while the list is
	 * null, as after the no-argument constructor.
	 */
	public int getShowsCount(){
		return Showtimes.size();
	}
}
