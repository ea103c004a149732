/*
 * Stand-in for Google Play services' GoogleSignInResult (not the real library): success with an
 * account, or failure with a reason.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final String failure;

    GoogleSignInResult(GoogleSignInAccount account, String failure) {
        this.account = account;
        this.failure = failure;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** Null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    @Override
    public String toString() {
        return isSuccess() ? "{GoogleSignInResult " + account + "}" : "{GoogleSignInResult failed: " + failure + "}";
    }
}
