/*
 * Stand-in for Google Play services' GoogleSignInAccount (not the real library): the signed-in
 * account read from the sign-in result (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null unless the sign-in requested an ID token (GoogleSignInOptions.Builder.requestIdToken). */
    public String getIdToken() {
        return idToken;
    }
}
