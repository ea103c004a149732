/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.AppInviteDialog (not the real SDK).
 *
 * canShow() is true: this stand-in's invite screen is always there. show(content) starts, for a
 * result, an Intent with action ACTION_INVITE ("com.facebook.stub.action.APP_INVITE"), request
 * code CallbackManagerImpl.REQUEST_APP_INVITE (64213), with extras "applinkUrl" and
 * "previewImageUrl" (when set). An invite without an app link url is not shown: the callback gets
 * onError at once. The invite screen answers:
 *   RESULT_OK                           -> onSuccess(AppInviteDialog.Result)
 *   an "error" extra (any result code)  -> onError(FacebookException(error))
 *   any other result code               -> onCancel()
 * The host activity must forward onActivityResult to the CallbackManager given to
 * registerCallback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_INVITE = "com.facebook.stub.action.APP_INVITE";

    /** What a successful invite gives onSuccess. */
    public static final class Result {
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
        CallbackManagerImpl.of(callbackManager).registerCallback(CallbackManagerImpl.REQUEST_APP_INVITE,
                new CallbackManagerImpl.ResultCallback<Result>(callback) {
                    @Override
                    protected Result toResult(Intent data) {
                        return new Result();
                    }
                });
    }

    public void show(AppInviteContent content) {
        if (content == null || TextUtils.isEmpty(content.getApplinkUrl())) {
            FacebookException error = new FacebookException("App invite needs an app link url.");
            if (callback == null) {
                throw error;
            }
            callback.onError(error);
            return;
        }
        Intent intent = new Intent(ACTION_INVITE);
        intent.putExtra("applinkUrl", content.getApplinkUrl());
        if (content.getPreviewImageUrl() != null) {
            intent.putExtra("previewImageUrl", content.getPreviewImageUrl());
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_APP_INVITE);
    }
}
