package com.quanetia.caramel.model.api;

/**
 * A launch state (home or login) and the link id of its first screen.
 */
public class State {

    private String urlId;

    public String getUrlId() {
        return urlId;
    }
}
