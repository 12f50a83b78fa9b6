/*
 * Pairs a movie ID with its showtimes, as one entry of the Movies list in CinemaResults.
 */
package com.dratezo.popcorn.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieShowResult {
	private int MovieID;
	
	@SerializedName("Showtimes")
	private List<ShowTimes> ShowTimes;

	public MovieShowResult() {
		super();
		MovieID = 0;
		ShowTimes = null;
	}
	
	public MovieShowResult(int mID, List<ShowTimes> sts){
		MovieID = mID;
		ShowTimes = sts;
	}
	
	public int getMovieID() {
		return MovieID;
	}

	public void setMovieID(int movieID) {
		MovieID = movieID;
	}

	public List<ShowTimes> getShowTimes() {
		return ShowTimes;
	}

	/**
	 * Sets the ShowTimes list that getShowTimes and getShowsCount read.
	 */
	public void setShows(List<ShowTimes> showTimes) {
		ShowTimes = showTimes;
	}
	
	/**
	 * Throws NullPointerException while the list is null, as after the no-argument constructor.
	 */
	public int getShowsCount(){
		return ShowTimes.size();
	}
}
