/*
 * Inflates the star layout that matches a rating from 1 to 5.
 */
package com.dratezo.popcorn.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratezo.popcorn.R;

public class RatingsHelper {
    public static View getRatingView(LayoutInflater inflater, int rating, ViewGroup parent) {
        View ratingView = null;
        // The view is inflated against parent, for its layout params, but not attached, so the
        // caller must add it. Any rating outside 1 to 5, such as 0 or 6, returns null.
        switch (rating) {
            case 5:
                ratingView = inflater.inflate(R.layout.star_5, parent, false);
                break;
            case 4:
                ratingView = inflater.inflate(R.layout.star_4, parent, false);
                break;
            case 3:
                ratingView = inflater.inflate(R.layout.star_3, parent, false);
                break;
            case 2:
                ratingView = inflater.inflate(R.layout.star_2, parent, false);
                break;
            case 1:
                ratingView = inflater.inflate(R.layout.star_1, parent, false);
                break;
        }

        return ratingView;
    }
}
