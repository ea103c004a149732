/*
 * Stand-in for Tencent IMSDK's API (its web view service is outside this project): keeps the
 * activity and channel it is given.
 */
package com.tencent.imsdk.api;

import android.app.Activity;

public class IMSDKApi {
    public static class WebView {
        public static Activity activity;
        public static String channel;

        public static void initialize(Activity activity) {
            WebView.activity = activity;
        }

        public static void setChannel(String channel) {
            WebView.channel = channel;
        }
    }
}
