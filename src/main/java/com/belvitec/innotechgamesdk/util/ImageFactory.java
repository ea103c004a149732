/*
 * Decodes the image file at a path into a Bitmap, or null when it can't be decoded.
 */
package com.belvitec.innotechgamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取
 */
public class ImageFactory {
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
