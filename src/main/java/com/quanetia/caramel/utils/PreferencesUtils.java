package com.quanetia.caramel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.model.response.LaunchInfo;

public class PreferencesUtils {

    /**
     * Stored values are found by this exact file name, so changing it loses every saved value.
     */
    private static final String PREFERENCES_FILE_NAME = "carmael_prefs";

    private static final String PREFS_INTERSTITIAL_TIME = "PREFS_INTERSTITIAL_TIME";
    private static final String PREFS_LOC_LAT = "PREFS_LOC_LAT";
    private static final String PREFS_LOC_LONG = "PREFS_LOC_LONG";
    private static final String PREFS_LAUNCH_DATA = "PREFS_LAUNCH_DATA";

    /**
     * set last near by location
     *
     * @param location location obtained in last location update
     */
    public static void setLastLocation(Location location) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // A null location is saved as 0,0. A -1,-1 from getLastLocation means nothing was ever
        // saved.
        if (location == null) {
            editor.putFloat(PREFS_LOC_LAT, 0);
            editor.putFloat(PREFS_LOC_LONG, 0);
        } else {
            editor.putFloat(PREFS_LOC_LAT, (float) location.getLatitude());
            editor.putFloat(PREFS_LOC_LONG, (float) location.getLongitude());
        }
        // apply() writes to disk in the background, but the new values are visible to reads right
        // away.
        editor.apply();
    }

    /**
     * get last recorded location
     *
     * @return last recorded location
     */
    public static float[] getLastLocation() {
        SharedPreferences prefs = getSharedPreference();
        return new float[]{prefs.getFloat(PREFS_LOC_LAT, -1), prefs.getFloat(PREFS_LOC_LONG, -1)};
    }

    /**
     * Save launch data to render in first run
     *
     * @param launchInfo launch info to be saved
     */
    public static void saveLaunchData(LaunchInfo launchInfo) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // The data is saved with default Gson naming, so it must be read back with plain Gson, not
        // the snake_case instance from GsonUtils.
        editor.putString(PREFS_LAUNCH_DATA, new Gson().toJson(launchInfo));
        editor.apply();
    }

    /**
     * Fetch stored launch info
     *
     * @return launch info
     */
    @Nullable
    public static LaunchInfo getLaunchData() {
        SharedPreferences prefs = getSharedPreference();
        // The contains check makes a never-saved value come back as null instead of parsing the ""
        // default.
        if (prefs.contains(PREFS_LAUNCH_DATA)) {
            return new Gson().fromJson(prefs.getString(PREFS_LAUNCH_DATA, ""), LaunchInfo.class);
        }
        return null;
    }

    public static void storeData(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getData(String key) {
        SharedPreferences prefs = getSharedPreference();
        // A missing key reads as "", never null.
        return prefs.getString(key, "");
    }

    /**
     * Stores last time interstitial was displayed
     */
    public static void storeInterstitialTime() {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(PREFS_INTERSTITIAL_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns last time interstitial was displayed
     *
     * @return last time int was displayed
     */
    public static long getLastInterstitialDisplayedTime() {
        SharedPreferences prefs = getSharedPreference();
        // 0 means no interstitial has been shown yet.
        return prefs.getLong(PREFS_INTERSTITIAL_TIME, 0);
    }

    /**
     * Returns SharedPreference instance
     *
     * @return SharedPreference instance
     */
    private static SharedPreferences getSharedPreference() {
        // Caramel must already be initialised with a context.
        return Caramel.getCaramelInstance().getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }
}
