/*
 * Holds one movie's JSON listing as read by Gson: the cinemas showing it, each a CinemaShowResult
 * with its showtimes, plus a show count and an alert title and message.
 */
package com.dratezo.popcorn.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * Model class to hold result format for movie
 *
 */
public class MovieResults {
	private int MovieID;
	
	/**
	 * Gson fills this list from the JSON key Cinemas.
	 */
	@SerializedName("Cinemas")
	private List<CinemaShowResult> CinemaShowResult;
	
	private int ShowCount;
	
	public int getMovieID() {
		return MovieID;
	}

	public void setMovieID(int movieID) {
		MovieID = movieID;
	}

	public List<CinemaShowResult> getCinemaShowResult() {
		return CinemaShowResult;
	}

	public void setCinemaShowResult(List<CinemaShowResult> cinemaShowResult) {
		CinemaShowResult = cinemaShowResult;
	}
	
	/**
	 * Counts one row per showtime, one per cinema and one more, so cinemas with 1 and 5 shows give
	 * 1+5+2+1 = 9; an unset list throws NullPointerException.
	 */
	public int getRowCount(){
		int ret = 0;
		for(int i = 0; i < CinemaShowResult.size(); i++){
			ret += CinemaShowResult.get(i).getShowsCount();
		}
		ret += CinemaShowResult.size() + 1; //account for cinema names
		
		return ret;
	}

	public int getShowCount() {
		return ShowCount;
	}

	public void setShowCount(int showCount) {
		ShowCount = showCount;
	}
	
	private String AlertTitle;
	private String AlertMessage;
	
	public String getAlertTitle() {
		return AlertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		AlertTitle = alertTitle;
	}

	public String getAlertMessage() {
		return AlertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		AlertMessage = alertMessage;
	}
}
