// Stand-in for the Facebook SDK's ProfileTracker: no one is signed in here, so the profile never changes and it never calls back.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
