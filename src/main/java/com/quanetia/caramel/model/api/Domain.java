package com.quanetia.caramel.model.api;

/**
 * A domain whose pages open as in-app screens. It may be a bare host or a full URL.
 */
public class Domain {

    private String domain;

    public String getDomain() {
        return domain;
    }
}
