// Stand-in for the Facebook SDK's com.facebook.FacebookSdk, used by Popcorn's
// BaseFacebookActivity (sdkInitialize) and Caramel (Caramel.loadFacebookSDK: setApplicationId,
// setAutoLogAppEventsEnabled, sdkInitialize; URLPresenter: isInitialized).
// It only keeps the settings; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    static final String TAG = "FacebookStub";

    private static volatile String applicationId;
    private static volatile boolean autoLogAppEvents = true;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        Log.i(TAG, "sdkInitialize: applicationId=" + applicationId + ", autoLogAppEvents=" + autoLogAppEvents);
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
