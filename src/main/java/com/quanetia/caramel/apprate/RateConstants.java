/*
 * Holds the rating prompt's default thresholds, its preference file name, and the keys for its
 * launch count, days and show flag.
 */
package com.quanetia.caramel.apprate;

public class RateConstants {

    public static final int DEFAULT_TIMES_TO_LAUNCH = 5;
    public static final int DEFAULT_DAYS_TO_WAIT = 3;

    public static final String SHARED_PREFERENCES = "rate.prefs";
    public static final String SHARED_PREFERENCES_LAUNCHES = "rate.launches";
    public static final String SHARED_PREFERENCES_DAYS = "rate.days";
    public static final String SHARED_PREFERENCES_SHOW = "rate.show";
}
