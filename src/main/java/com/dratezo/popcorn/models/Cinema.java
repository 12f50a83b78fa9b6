package com.dratezo.popcorn.models;

import java.io.Serializable;

public class Cinema implements Serializable {

	/**
	 * Keep this fixed, or previously serialized cinemas will no longer load.
	 */
	private static final long serialVersionUID = -1658404542335318262L;
	private int CinemaID;
	private String CinemaName;
	private int[] MovieIDs;//show which movies are shown at this cinema

	public int getCinemaID() {
		return CinemaID;
	}

	public void setCinemaID(int cinemaID) {
		CinemaID = cinemaID;
	}

	public String getCinemaName() {
		return CinemaName;
	}

	public void setCinemaName(String cinemaName) {
		CinemaName = cinemaName;
	}

	public int[] getMovieIDs() {
		return MovieIDs;
	}

	/**
	 * The selection lists show this.
	 */
	@Override
	public String toString() {
		return CinemaName;
	}
}
