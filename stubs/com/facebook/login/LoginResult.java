/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginResult (not the real SDK): what a
 * successful login gives FacebookCallback<LoginResult>.onSuccess. Gson serialises it as
 * {"accessToken":{"token":"...","userId":"..."}}.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
