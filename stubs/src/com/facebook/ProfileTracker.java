// Stand-in for the Facebook SDK's com.facebook.ProfileTracker, used by Caramel's URLPresenter (fb
// login waits for the profile). Tracking starts when made; Profile.setCurrentProfile calls
// onCurrentProfileChanged on the thread that set it.
package com.facebook;

public abstract class ProfileTracker {

    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            Profile.addTracker(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            Profile.removeTracker(this);
        }
    }
}
