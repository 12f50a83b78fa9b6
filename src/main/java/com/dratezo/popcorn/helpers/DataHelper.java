/*
 * Looks up cinemas and movies by id in the app-wide PopcornApplication.mPopcornData, and checks an
 * id list for membership. Each search is a linear scan that stops at the first match. It returns
 * null when the data is not loaded or no item has the id.
 */
package com.dratezo.popcorn.helpers;

import com.dratezo.popcorn.PopcornApplication;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.dratezo.popcorn.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    public static Cinema getCinemaFromId(int id) {
        Cinema cinemaToReturn = null;
        if (PopcornApplication.mPopcornData != null) {
            for (Cinema c : PopcornApplication.mPopcornData.getCinemas()) {
                if (c.getCinemaID() == id) {
                    cinemaToReturn = c;
                    break;
                }
            }
        }
        return cinemaToReturn;
    }

    /**
     * dataType picks the list: Constants.TYPE_NOW_SHOWING searches the current movies, and any
     * other value searches the upcoming ones.
     */
    public static Movie getMovieFromId(int id, int dataType) {
        Movie movieToReturn = null;
        if (PopcornApplication.mPopcornData != null) {
            List<Movie> listOfMoviesToSearchThrough;
            // type 1 means now showing, anything else upcoming
            if (dataType == Constants.TYPE_NOW_SHOWING) {
                listOfMoviesToSearchThrough = PopcornApplication.mPopcornData.getMovies();
            } else {
                listOfMoviesToSearchThrough = PopcornApplication.mPopcornData.getUpcomingMovies();
            }

            for (Movie m : listOfMoviesToSearchThrough) {
                if (m.getMovieID() == id) {
                    movieToReturn = m;
                    break;
                }
            }
        }
        return movieToReturn;
    }

    /**
     * Searches only the now-showing movies.
     */
    public static Movie getMovieFromId(int id) {
        return getMovieFromId(id, Constants.TYPE_NOW_SHOWING);
    }

    /**
     * Returns true on the first equal id, so duplicates do not matter. A null list, or a null
     * element being unboxed, throws NullPointerException.
     */
    public static boolean idExistsInList(ArrayList<Integer> listOfId, int id) {

        boolean movieExistsInList = false;
        for (int fvId : listOfId) {
            if (fvId == id) {
                movieExistsInList = true;
                break;
            }
        }

        return movieExistsInList;
    }

}
