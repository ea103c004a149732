/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (not the real SDK).
 *
 * canShow(type) is true for the two kinds this stand-in shows: ShareLinkContent and
 * SharePhotoContent. show(content) starts, for a result, an Intent with action ACTION_SHARE
 * ("com.facebook.stub.action.SHARE"), request code CallbackManagerImpl.REQUEST_SHARE (64207),
 * carrying what is shared:
 *   "contentType"  "link" or "photo"
 *   "contentUrl"   the content url (when set)
 *   link:  "contentTitle", "contentDescription", "imageUrl" (each when set)
 *   photo: "photoCount" (int), "photoWidths" and "photoHeights" (int[], one per photo's bitmap)
 * A photo share without a photo, or with a photo that has no bitmap, is not shown: the callback
 * gets onError at once. The share screen answers:
 *   RESULT_OK                            -> onSuccess(Sharer.Result)
 *   an "error" extra (any result code)   -> onError(FacebookException(error))
 *   any other result code                -> onCancel()
 * The host activity must forward onActivityResult to the CallbackManager given to
 * registerCallback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.List;

public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.action.SHARE";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        CallbackManagerImpl.of(callbackManager).registerCallback(CallbackManagerImpl.REQUEST_SHARE,
                new CallbackManagerImpl.ResultCallback<Sharer.Result>(callback) {
                    @Override
                    protected Sharer.Result toResult(Intent data) {
                        return new Sharer.Result();
                    }
                });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra("contentType", "link");
            putIfSet(intent, "contentTitle", link.getContentTitle());
            putIfSet(intent, "contentDescription", link.getContentDescription());
            if (link.getImageUrl() != null) {
                intent.putExtra("imageUrl", link.getImageUrl().toString());
            }
        } else if (content instanceof SharePhotoContent) {
            List<SharePhoto> photos = ((SharePhotoContent) content).getPhotos();
            if (photos.isEmpty()) {
                fail("SharePhotoContent must have at least one photo.");
                return;
            }
            int[] widths = new int[photos.size()];
            int[] heights = new int[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                Bitmap bitmap = photos.get(i).getBitmap();
                if (bitmap == null) {
                    fail("SharePhoto has no bitmap.");
                    return;
                }
                widths[i] = bitmap.getWidth();
                heights[i] = bitmap.getHeight();
            }
            intent.putExtra("contentType", "photo");
            intent.putExtra("photoCount", photos.size());
            intent.putExtra("photoWidths", widths);
            intent.putExtra("photoHeights", heights);
        } else {
            fail("Unsupported share content: " + content);
            return;
        }
        if (content.getContentUrl() != null) {
            intent.putExtra("contentUrl", content.getContentUrl().toString());
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_SHARE);
    }

    private static void putIfSet(Intent intent, String name, String value) {
        if (value != null) {
            intent.putExtra(name, value);
        }
    }

    private void fail(String message) {
        FacebookException error = new FacebookException(message);
        if (callback == null) {
            throw error;
        }
        callback.onError(error);
    }
}
