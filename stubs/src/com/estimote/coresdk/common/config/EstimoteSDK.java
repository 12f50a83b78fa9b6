/*
 * Stand-in for the Estimote SDK's configuration (com.estimote.coresdk), used by Caramel's
 * Caramel.setupBeaconScanning before it monitors beacon regions. Logs the app it is set up for and
 * keeps the debug logging switch that the BeaconManager stand-in logs by.
 */
package com.estimote.coresdk.common.config;

import android.content.Context;
import android.util.Log;

public final class EstimoteSDK {

    private static final String TAG = "EstimoteSDK";

    private static boolean debugLogging;

    private EstimoteSDK() {
    }

    public static void initialize(Context context, String appId, String appToken) {
        Log.i(TAG, "initialized for app " + appId);
    }

    public static void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }
}
