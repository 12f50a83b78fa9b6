/*
 * Holds a top tab's title and the id of the link it opens, through getters only.
 */
package com.quanetia.caramel.model.api;

/**
 * A top tab.
 */
public class TabLayout {

    private String title;
    private String urlId;

    public String getTitle() {
        return title;
    }

    public String getUrlId() {
        return urlId;
    }
}
