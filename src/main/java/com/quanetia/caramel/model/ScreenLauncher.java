/*
 * Pairs a target class with string extras for launching a screen; both are stored and returned
 * exactly as given.
 */
package com.quanetia.caramel.model;

import java.util.Map;

public class ScreenLauncher {

    Class<?> className;
    Map<String, String> extras;

    public ScreenLauncher(Class<?> aClass, Map<String, String> extras) {
        this.className = aClass;
        this.extras = extras;
    }

    public Class<?> getClassName() {
        return className;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
