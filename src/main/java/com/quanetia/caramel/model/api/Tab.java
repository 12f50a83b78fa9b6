package com.quanetia.caramel.model.api;

/**
 * A bottom bar tab; the icon is a resource fetcher name or an image URL.
 */
public class Tab {

    private String title;
    private String urlId;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getUrlId() {
        return urlId;
    }

    public String getIcon() {
        return icon;
    }
}
