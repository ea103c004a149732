/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback (not the real SDK): how login,
 * share and invite results reach the caller (see internal.CallbackManagerImpl).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
