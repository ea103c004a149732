/*
 * Stand-in for Adjust's entry point (no attribution server here): keeps the config it was set up
 * with and every tracked event, so a run can read what reached Adjust.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> TRACKED = new ArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
    }
}
