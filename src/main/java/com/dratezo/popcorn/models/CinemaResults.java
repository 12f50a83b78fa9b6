/*
 * Holds one cinema's JSON listing as read by Gson: the movies shown there, each with its own
 * showtimes, plus a show count and an alert title and message.
 */
package com.dratezo.popcorn.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * Model class to hold result format for cinema
 *
 */
public class CinemaResults {
	private int CinemaID;
	
	/**
	 * Gson fills this list from the JSON key Movies, not from the field name.
	 */
	@SerializedName("Movies")
	private List<MovieShowResult> MovieShowResult;
	
	private int ShowCount;
	
	public int getCinemaID() {
		return CinemaID;
	}

	public void setCinemaID(int cinemaID) {
		CinemaID = cinemaID;
	}

	public List<MovieShowResult> getMovieShowResult() {
		return MovieShowResult;
	}

	public void setMovieShowResult(List<MovieShowResult> movieShowResult) {
		MovieShowResult = movieShowResult;
	}
	
	/**
	 * Needs the list to be set first, or size() throws NullPointerException.
	 */
	public int getMovieCount(){
		return MovieShowResult.size();
	}
	
	/**
	 * Counts one row per showtime, one per movie and one more, so movies with 3 and 4 shows give
	 * 3+4+2+1 = 10.
	 */
	public int getRowCount(){
		int ret = 0;
		for(int i = 0; i < MovieShowResult.size(); i++){
			ret += MovieShowResult.get(i).getShowsCount();
		}
		ret += MovieShowResult.size() + 1; //account for movie header names
		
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
