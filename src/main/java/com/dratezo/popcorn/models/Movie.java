/*
 * Holds one movie's details in public fields that can also be reached through getters and setters.
 * Two getters build text instead of returning a field: getGenre joins genre, language and
 * certification, and getDescription joins the synopsis and credits into one block. Movie is
 * Serializable and fills the NowShowing and Upcoming lists of PopcornData.
 */
package com.dratezo.popcorn.models;

import java.io.Serializable;

public class Movie implements Serializable{
	
	/**
	 * Changing this stops movies serialized before the change from being read back.
	 */
	private static final long serialVersionUID = 2913467791129241545L;
	public String MovieName;
	public int NowShowing;
	public int Rating;
	public String ListingImage;
	public String Genre;
	
	public String Synopsis;
	public String Cast;
	public String Director;
	public String RunningTime;
	public String Trailer;
	public String ReleaseDate;
	public String Language;
	public String LocalCertification;
	public String RottenRating;
	
	public int MovieID;
	public int[] CinemaIDs;//show which cinemas this movie is shown at
	public int Notify;
	
	public String getMovieName() {
		return MovieName;
	}
	public void setMovieName(String movieName) {
		this.MovieName = movieName;
	}
	public int getNowShowing() {
		return NowShowing;
	}
	public void setNowShowing(int nowShowing) {
		this.NowShowing = nowShowing;
	}
	public int getRating() {
		return Rating;
	}
	public void setRating(int rating) {
		this.Rating = rating;
	}
	public String getListingImage() {
		return ListingImage;
	}
	public void setListingImage(String listingImage) {
		this.ListingImage = listingImage;
	}
	//return genre with language and certification added on
	public String getGenre() {
		// LocalCertification must be non-null; when it is empty it is left out with its separator,
		// so Drama and English give Drama | English.
		if(LocalCertification.equals("")){
			return Genre + " | " + Language;
		}
		// With a certification of 15 the result is Drama | English | 15.
		return Genre + " | " + Language + " | " + LocalCertification;
	}
	
	//return description of movie, combine details
	public String getDescription(){
		// Fields are joined in a fixed order, each label after a blank line; a null field shows up
		// as the text null.
		String desc = "";
		desc += Synopsis;
		desc +=  "\n\nRelease Date: " + ReleaseDate;
		desc +=  "\n\nRunning Time: " + RunningTime;
		desc +=  "\n\nDirector: " + Director;
		desc +=  "\n\nCast: " + Cast;
		
		return desc;
	}
	
	public int getMovieID() {
		return MovieID;
	}
	public void setMovieID(int movieID) {
		this.MovieID = movieID;
	}
	
	public String getCast() {
		return Cast;
	}
	public void setCast(String cast) {
		this.Cast = cast;
	}
	public String getDirector() {
		return Director;
	}
	public void setDirector(String director) {
		this.Director = director;
	}
	
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		this.Language = language;
	}
	public String getLocalCertification() {
		return LocalCertification;
	}
	public void setLocalCertification(String localCertification) {
		this.LocalCertification = localCertification;
	}
	public String getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.ReleaseDate = releaseDate;
	}
	public String getRottenRating() {
		return RottenRating;
	}
	public void setRottenRating(String rottenRating) {
		this.RottenRating = rottenRating;
	}
	public String getRunningTime() {
		return RunningTime;
	}
	public void setRunningTime(String runningTime) {
		this.RunningTime = runningTime;
	}
	public String getSynopsis() {
		return Synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.Synopsis = synopsis;
	}
	public String getTrailer() {
		return Trailer;
	}
	public void setTrailer(String trailer) {
		this.Trailer = trailer;
	}
	
	/**
	 * No getter returns Genre alone, since getGenre always appends the language.
	 */
	public void setGenre(String genre) {
		Genre = genre;
	}
	
	@Override
	public String toString(){
		// String conversion, as in concatenation, gives just the movie name.
		return MovieName;
	}
	public int[] getCinemaIDs() {
		return CinemaIDs;
	}
	public void setCinemaIDs(int[] cinemaIDs) {
		this.CinemaIDs = cinemaIDs;
	}
	public int getNotify() {
		return Notify;
	}
	public void setNotify(int notify) {
		this.Notify = notify;
	}
	
}
