/*
 * Stand-in for Adjust's LogLevel (the Adjust SDK is outside this project).
 */
package com.adjust.sdk;

public enum LogLevel {
    SUPRESS
}
