package com.quanetia.caramel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.UUID;

public class IdentificationUtils {

    /**
     * Stored on the device. Renaming it gives the installation a new identifier.
     */
    private static final String PREF_UIUD = "pref_uiud";

    /**
     * Identifier of this installation: a random UUID made on the first call and kept in the default
     * preferences, so it stays the same until the app data is cleared.
     *
     * @param context context to reach the preferences
     * @return the identifier
     */
    public static String getUIUD(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uiud = preferences.getString(PREF_UIUD, null);
        if (uiud == null) {
            uiud = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UIUD, uiud).apply();
        }
        return uiud;
    }

    /**
     * Version name of the app that hosts Caramel
     *
     * @param context context of the app
     * @return version name, "" if it can't be read
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
