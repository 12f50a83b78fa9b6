/*
 * Callback with a single failure notification that carries no detail about the cause.
 */
package com.quanetia.caramel.dependencies;

public interface CaramelLaunchCallback {

    void failure();
}
