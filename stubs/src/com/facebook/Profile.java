// Stand-in for the Facebook SDK's com.facebook.Profile, used by Caramel's URLPresenter
// (getCurrentProfile, getId). The stand-in's LoginManager sets the current profile from the
// account setting; ProfileTracker instances hear each change.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile currentProfile;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Sets the current profile and tells every tracking ProfileTracker when it changed. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        List<ProfileTracker> listeners;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
            if (old == profile) {
                return;
            }
            listeners = new ArrayList<>(trackers);
        }
        for (ProfileTracker tracker : listeners) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    static synchronized void addTracker(ProfileTracker tracker) {
        trackers.add(tracker);
    }

    static synchronized void removeTracker(ProfileTracker tracker) {
        trackers.remove(tracker);
    }

    public String getId() {
        return id;
    }
}
