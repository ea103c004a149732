/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not the real
 * library): the sign-in API to add to a GoogleApiClient, and the sign-in calls
 * (GoogleSignInApiImpl documents the sign-in Intent and its result extras).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInApiImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApiImpl();

    private Auth() {
    }
}
