/*
 * Writes error-level logs under the tag "InnotechSDK", but only while ConstantsValues.IS_DEBUG is
 * true; otherwise the message is dropped.
 */
package com.belvitec.innotechgamesdk.util;

import android.util.Log;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

/**
 * 日志：仅调试模式输出
 */
public class L {
    private static final String TAG = "InnotechSDK";

    public static void e(String msg) {
        if (ConstantsValues.IS_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
