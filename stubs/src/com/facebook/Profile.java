// Stand-in for the Facebook SDK's com.facebook.Profile, used by Caramel's URLPresenter and Popcorn's
// BaseFacebookActivity (getCurrentProfile, getId, getName). The stand-in's LoginManager sets the
// current profile from the account setting; ProfileTracker instances hear each change.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    private static Profile currentProfile;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;

    public Profile(String id, String firstName, String middleName, String lastName, String name,
                   Uri linkUri) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id must not be empty");
        }
        this.id = id;
        this.name = name != null ? name : join(firstName, middleName, lastName);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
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
            if (old == profile || (old != null && old.equals(profile))) {
                return;
            }
            listeners = new ArrayList<>(trackers);
        }
        for (ProfileTracker tracker : listeners) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    static synchronized void addTracker(ProfileTracker tracker) {
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    static synchronized void removeTracker(ProfileTracker tracker) {
        trackers.remove(tracker);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile other = (Profile) o;
        return id.equals(other.id) && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "{Profile id:" + id + " name:" + name + "}";
    }
}
