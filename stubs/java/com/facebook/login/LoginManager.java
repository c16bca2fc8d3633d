// Stand-in for the Facebook SDK's LoginManager: no sign-in ever happens here, so a registered callback is never called.
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }
}
