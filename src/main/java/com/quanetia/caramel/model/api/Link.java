package com.quanetia.caramel.model.api;

/**
 * A link of the launch info: screens and tabs name it by its id.
 */
public class Link {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
