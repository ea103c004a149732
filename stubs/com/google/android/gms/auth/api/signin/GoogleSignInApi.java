/*
 * Stand-in for Google Play services' GoogleSignInApi (not the real library), reached as
 * Auth.GoogleSignInApi; GoogleSignInApiImpl documents the sign-in Intent and its result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    /** The Intent to start for a result; the client must have been built with Auth.GOOGLE_SIGN_IN_API. */
    Intent getSignInIntent(GoogleApiClient client);

    /** Reads the data Intent the sign-in activity returned (null when it returned none). */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
