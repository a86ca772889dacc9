/*
 * Stand-in for the Facebook SDK's ProfileTracker, a sign-in service that can't be had here. No
 * profile ever changes, so onCurrentProfileChanged is never called.
 */
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }
}
