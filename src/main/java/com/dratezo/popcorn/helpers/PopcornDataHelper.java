/*
 * Finds a movie or cinema by id in PopcornApplication.mPopcornData and returns the first match, or
 * null when no item has that id. Unlike DataHelper, it reads mPopcornData directly, so it needs
 * the data already loaded.
 */
package com.dratezo.popcorn.helpers;

import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;

import java.util.List;

public class PopcornDataHelper {
    /**
     * Any moviePlayState other than Constants.TYPE_NOW_SHOWING searches the upcoming movies.
     */
    public static Movie findMovieById(int id, int moviePlayState) {
        List<Movie> dataToSearchIn;

        // type 1 means now showing, anything else upcoming
        if (moviePlayState == Constants.TYPE_NOW_SHOWING) {
            dataToSearchIn = PopcornApplication.mPopcornData.getMovies();
        } else {
            dataToSearchIn = PopcornApplication.mPopcornData.getUpcomingMovies();
        }

        for (Movie m : dataToSearchIn) {
            if (m.getMovieID() == id) {
                return m;
            }
        }

        return null;
    }

    public static Cinema findCinemaById(int id) {
        List<Cinema> listOfCinemas = PopcornApplication.mPopcornData.getCinemas();

        for (Cinema c : listOfCinemas) {
            if (c.getCinemaID() == id) {
                return c;
            }
        }

        return null;
    }
}
