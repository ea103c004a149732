/*
 * Stand-in for Google Play services' sign-in service behind Auth.GoogleSignInApi (not the real
 * library).
 *
 * getSignInIntent(client) gives an Intent with action ACTION_SIGN_IN
 * ("com.google.android.gms.auth.stub.action.SIGN_IN") and the extras
 *   "serverClientId"  the server client id the ID token is requested for (absent when none)
 *   "requestEmail"    boolean, whether the email was requested
 * The caller starts it for a result (GoogleUser uses request code 9001). The sign-in activity
 * answers RESULT_OK with the extras "id", "displayName", "idToken".
 * getSignInResultFromIntent(data) reads that answer: success with a GoogleSignInAccount(id,
 * displayName, idToken only when requested) when data has a non-empty
 * "id". Not success when data is null (what Android delivers for RESULT_CANCELED / back), when
 * "id" is missing, or when no sign-in Intent was handed out before (each sign-in Intent answers
 * one result). The result code itself does not reach this method (its caller drops it), so a
 * cancelled answer must not carry an "id".
 * What was requested is kept here between getSignInIntent and the result, as the sign-in
 * service would keep it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApiImpl implements GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.action.SIGN_IN";

    /** The options of the sign-in Intent last handed out and not yet answered. */
    private GoogleSignInOptions pending;

    @Override
    public synchronized Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("GoogleApiClient was built without Auth.GOOGLE_SIGN_IN_API");
        }
        pending = options;
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (options.getServerClientId() != null) {
            intent.putExtra("serverClientId", options.getServerClientId());
        }
        intent.putExtra("requestEmail", options.isEmailRequested());
        return intent;
    }

    @Override
    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInOptions options = pending;
        pending = null;
        String id = data != null ? data.getStringExtra("id") : null;
        if (options == null || TextUtils.isEmpty(id)) {
            return new GoogleSignInResult(null);
        }
        String idToken = options.getServerClientId() != null ? data.getStringExtra("idToken") : null;
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra("displayName"), idToken));
    }
}
