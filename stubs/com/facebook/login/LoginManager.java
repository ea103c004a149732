/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not the real SDK).
 *
 * logInWithReadPermissions(activity, permissions) starts, for a result, an Intent with action
 * ACTION_LOGIN ("com.facebook.stub.action.LOGIN") and the string-list extra "permissions",
 * request code CallbackManagerImpl.REQUEST_LOGIN (64206). The login screen answers with:
 *   RESULT_OK + extras "id", "token" (both needed), "name", "email"
 *       -> onSuccess(LoginResult(AccessToken(token, id))); the current Profile(name) is set,
 *          and GraphRequest's "me" answer gives id/name/email
 *   RESULT_OK without "id" or "token" -> onError
 *   an "error" extra (any result code) -> onError(FacebookException(error))
 *   any other result code              -> onCancel()
 * The host activity must forward onActivityResult to the CallbackManager given to
 * registerCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.action.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(CallbackManagerImpl.REQUEST_LOGIN,
                new CallbackManagerImpl.ResultCallback<LoginResult>(callback) {
                    @Override
                    protected LoginResult toResult(Intent data) {
                        String id = data != null ? data.getStringExtra("id") : null;
                        String token = data != null ? data.getStringExtra("token") : null;
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
                            throw new FacebookException("Login result without user id or access token");
                        }
                        String name = data.getStringExtra("name");
                        AccessToken accessToken = new AccessToken(token, id, name, data.getStringExtra("email"));
                        Profile.setCurrentProfile(new Profile(name));
                        return new LoginResult(accessToken);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions != null ? new ArrayList<String>(permissions) : new ArrayList<String>());
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_LOGIN);
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
