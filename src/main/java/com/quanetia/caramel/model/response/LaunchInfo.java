/*
 * Holds the launch data in fields that have no setters, so they are only filled by deserialization
 * and read through getters. currentState picks whether home's or login's State gives the first
 * link id. That id, like those of the tabs, top tabs and drawer, matches the id of a Link in
 * links.
 */
package com.quanetia.caramel.model.response;

import com.quanetia.caramel.model.api.AdLayer;
import com.quanetia.caramel.model.api.Beacon;
import com.quanetia.caramel.model.api.Domain;
import com.quanetia.caramel.model.api.Link;
import com.quanetia.caramel.model.api.Profile;
import com.quanetia.caramel.model.api.State;
import com.quanetia.caramel.model.api.Tab;
import com.quanetia.caramel.model.api.TabLayout;

/**
 * The launch data. The API sends it in snake_case (GsonUtils); the cached copy keeps default Gson
 * naming (PreferencesUtils).
 */
public class LaunchInfo {

    /**
     * Which state's link opens first.
     */
    public enum CurrentState {
        Home, Login
    }

    private CurrentState currentState;
    private State home;
    private State login;
    private Link[] links;
    private Domain[] domains;
    private Tab[] tabs;
    private TabLayout[] tabLayout;
    /**
     * With snake_case naming the API's key is drawer_url_id; the cached copy uses drawerUrlId as
     * written.
     */
    private String drawerUrlId;
    private Profile profile;
    private AdLayer adLayer;
    private Beacon beacon;

    public CurrentState getCurrentState() {
        return currentState;
    }

    public State getHome() {
        return home;
    }

    public State getLogin() {
        return login;
    }

    /**
     * Returns the array itself, so a caller's change to it shows in this object.
     */
    public Link[] getLinks() {
        return links;
    }

    public Domain[] getDomains() {
        return domains;
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public TabLayout[] getTabLayout() {
        return tabLayout;
    }

    public String getDrawerUrlId() {
        return drawerUrlId;
    }

    public Profile getProfile() {
        return profile;
    }

    public AdLayer getAdLayer() {
        return adLayer;
    }

    public Beacon getBeacon() {
        return beacon;
    }
}
