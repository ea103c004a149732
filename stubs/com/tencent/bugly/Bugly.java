/*
 * Stand-in for Tencent Bugly's entry point (crash reporting and upgrades are outside this project).
 * It only keeps what it was started with, so a run can read it.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context context;
    public static String appId;
    public static boolean debug;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.context = context;
        Bugly.appId = appId;
        Bugly.debug = debug;
    }
}
