package com.dratezo.popcorn.requests;

public class Config {
    /**
     * Every endpoint below is built from this base, so changing it moves all of them. The system
     * property "popcorn.base_url" replaces it, for example to point the app at a local server; it
     * is read once, when this class is first used.
     */
    public static final String BASE_URL = System.getProperty("popcorn.base_url", "https://api.cinema.example/popcorn_sg/");
    public static final String GET_DATA_URL = BASE_URL + "launch";
    public static final String FACEBOOK_TOKEN_URL = BASE_URL + "facebook";
    public static final String FACEBOOK_EXTRA_URL = BASE_URL + "facebook_extra";
    public static String MOVIE_NOTIFICATION_URL = BASE_URL + "plus/movie/%d";
    public static final String TRACKING_URL = BASE_URL + "update_showtime";
    /**
     * String.format fills the placeholders in order, RefDay first; e.g. (2, 7) gives
     * "showtimes/?RefDay=2&CinemaID=7".
     */
    public static final String CINEMA_SHOW_TIME_URL = BASE_URL + "showtimes/?RefDay=%d&CinemaID=%d";
    public static final String MOVIE_CINEMA_SHOW_TIME_URL = BASE_URL + "showtimes/?RefDay=%d&MovieID=%d&CinemaID=%d";
    public static final String MOVIE_SHOW_TIME_URL = BASE_URL + "showtimes/?RefDay=%d&MovieID=%d";

}
