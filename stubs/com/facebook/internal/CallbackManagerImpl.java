/*
 * Stand-in for the Facebook SDK's CallbackManager implementation (not the real SDK).
 *
 * Each Facebook screen is an activity started for a result with its own request code:
 *   REQUEST_LOGIN (64206)       LoginManager.logInWithReadPermissions
 *   REQUEST_SHARE (64207)       ShareDialog.show
 *   REQUEST_APP_INVITE (64213)  AppInviteDialog.show
 * The host activity hands its onActivityResult to CallbackManager.onActivityResult, which passes
 * it to the callback registered for that request code and returns whether there was one.
 * Every result Intent is read the same way (ResultCallback):
 *   - an "error" extra (EXTRA_ERROR), whatever the result code  -> onError(FacebookException(error))
 *   - any result code other than Activity.RESULT_OK             -> onCancel()
 *   - RESULT_OK                                                 -> onSuccess(result read from the
 *     extras); a result that lacks what the kind needs          -> onError
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    public static final int REQUEST_APP_INVITE = 64213;
    /** Result extra: an error message; its presence means the screen failed. */
    public static final String EXTRA_ERROR = "error";

    /** What a request code's owner does with the result. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** A later registration for the same request code replaces the earlier one. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /** Casts the manager given to a registerCallback; only managers from Factory.create() work. */
    public static CallbackManagerImpl of(CallbackManager callbackManager) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        return (CallbackManagerImpl) callbackManager;
    }

    /** Turns a result into onSuccess / onCancel / onError as described at the top. */
    public abstract static class ResultCallback<RESULT> implements Callback {
        private final FacebookCallback<RESULT> callback;

        protected ResultCallback(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        @Override
        public final void onActivityResult(int resultCode, Intent data) {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            RESULT result;
            try {
                result = toResult(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }

        /** Reads a RESULT_OK answer; data may be null. Throws FacebookException when unusable. */
        protected abstract RESULT toResult(Intent data);
    }
}
