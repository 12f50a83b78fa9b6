/*
 * Process-wide holder of an access token persisted in the default SharedPreferences. getInstance
 * loads it lazily through Caramel's context, so Caramel must exist first. saveToken commits
 * synchronously, then rebuilds the instance. logout stores an empty string.
 */
package com.quanetia.caramel.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanetia.caramel.Caramel;

public class CaramelToken {

    private static CaramelToken ourInstance;

    private String accessToken;

    private static String PREF_TOKEN = "pref_token";


    public static CaramelToken getInstance() {
        if (ourInstance == null) {
            ourInstance = new CaramelToken();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Caramel.getCaramelInstance().getContext());
            // A missing key yields an empty string, so getAccessToken returns empty rather than
            // null when nothing was saved.
            ourInstance.accessToken = preferences.getString(PREF_TOKEN, "");
        }
        return ourInstance;
    }

    public static CaramelToken saveToken(String token) {
        // Only the cached reference is cleared, so an instance obtained earlier keeps the old
        // token; call getInstance again to read the new one.
        ourInstance = null;
        PreferenceManager.getDefaultSharedPreferences(Caramel.getCaramelInstance().getContext()).edit().putString(PREF_TOKEN, token).commit();
        return CaramelToken.getInstance();
    }

    private CaramelToken() {

    }

    public String getAccessToken() {
        return accessToken;
    }

    public void logout() {
        CaramelToken.saveToken("");
    }
}
