package com.quanetia.caramel.model.api;

import java.util.ArrayList;

/**
 * The beacon part of the launch info: the proximity UUIDs to monitor.
 */
public class Beacon {

    private ArrayList<String> uuids;

    public ArrayList<String> getUuids() {
        return uuids;
    }
}
