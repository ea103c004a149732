/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager (not the real SDK).
 *
 * The host activity forwards its onActivityResult here; the result goes to the callback that
 * LoginManager, ShareDialog or AppInviteDialog registered for that request code (see
 * internal.CallbackManagerImpl, which also documents the result Intent's extras).
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /** Returns true when a callback was registered for requestCode and got the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
