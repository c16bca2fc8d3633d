// Stand-in for the Facebook SDK's AccessTokenTracker: no one is signed in here, so the token never changes and it never calls back.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
