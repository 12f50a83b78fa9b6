// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger, used by Caramel
// (Caramel.loadFacebookSDK: activateApp; URLPresenter's trackevent action: newLogger, logEvent).
// Nothing is sent: each event is logged under the tag "FacebookStub" and kept in a static list
// that tests can read (getLoggedEvents, clearLoggedEvents).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {

    private static final String TAG = "FacebookStub";

    /** The name that activateApp is logged as. */
    public static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";

    /** One logged app event: its name and parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, String> parameters;

        LoggedEvent(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = Collections.unmodifiableMap(parameters);
        }

        @Override
        public String toString() {
            return name + " " + parameters;
        }
    }

    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context == null ? null : context.getPackageName();
    }

    public static void activateApp(Context context) {
        new AppEventsLogger(context).logEvent(EVENT_ACTIVATED_APP, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, String> params = new LinkedHashMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                params.put(key, value == null ? null : String.valueOf(value));
            }
        }
        LoggedEvent event = new LoggedEvent(eventName, params);
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        Log.i(TAG, "app event (" + packageName + "): " + event);
    }

    /** Stand-in only: every event logged so far, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /** Stand-in only: forgets the logged events. */
    public static void clearLoggedEvents() {
        synchronized (loggedEvents) {
            loggedEvents.clear();
        }
    }
}
