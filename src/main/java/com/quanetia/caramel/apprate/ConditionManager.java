package com.quanetia.caramel.apprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the rating prompt's conditions in RateConstants' preferences: the launch count, the time
 * of the first counted launch and whether the prompt may still be shown.
 */
class ConditionManager {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    private final SharedPreferences preferences;

    ConditionManager(Context context) {
        preferences = context.getSharedPreferences(RateConstants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Counts a launch. The first counted launch also stores the time the days are counted from.
     */
    void countLaunch() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(RateConstants.SHARED_PREFERENCES_LAUNCHES, preferences.getLong(RateConstants.SHARED_PREFERENCES_LAUNCHES, 0) + 1);
        if (preferences.getLong(RateConstants.SHARED_PREFERENCES_DAYS, 0) == 0) {
            editor.putLong(RateConstants.SHARED_PREFERENCES_DAYS, System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * True once the app was launched at least timesToLaunch times and daysToWait days have passed
     * since the first counted launch, unless the prompt was turned off.
     */
    boolean shouldShowDialog(int daysToWait, int timesToLaunch) {
        if (!preferences.getBoolean(RateConstants.SHARED_PREFERENCES_SHOW, true)) {
            return false;
        }
        long launches = preferences.getLong(RateConstants.SHARED_PREFERENCES_LAUNCHES, 0);
        long firstLaunch = preferences.getLong(RateConstants.SHARED_PREFERENCES_DAYS, 0);
        return launches >= timesToLaunch
                && System.currentTimeMillis() >= firstLaunch + daysToWait * DAY_IN_MILLIS;
    }

    /**
     * Turns the prompt off for good.
     */
    void dontShowDialogAgain() {
        preferences.edit().putBoolean(RateConstants.SHARED_PREFERENCES_SHOW, false).apply();
    }
}
