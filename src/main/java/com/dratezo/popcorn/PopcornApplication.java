package com.dratezo.popcorn;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dratezo.popcorn.models.PopcornData;
import com.dratezo.popcorn.utils.Constants;
import com.parse.Parse;

/**
 * Holds what every screen shares: the preferences, the request queue and the launch data.
 */
public class PopcornApplication extends Application {
    public static PopcornApplication mAppInstance;
    /**
     * Set before anything touches Utils, which reads it once when the class initialises.
     */
    public static SharedPreferences mPreferences;
    public static RequestQueue mRequestQueue;
    /**
     * The launch data, null until the first launch request answers and replaced by each refresh.
     */
    public static PopcornData mPopcornData;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppInstance = this;
        mPreferences = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        mRequestQueue = Volley.newRequestQueue(this);

        // Reads the application id and client key from the manifest's meta-data. Parse has to be
        // set up before PopcornPushBroadcastReceiver handles a push.
        Parse.initialize(this);
    }
}
