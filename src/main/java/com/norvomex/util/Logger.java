/*
 * Debug lines are written only after enableLogging, while error lines are always written. The flag
 * is volatile, so a change made on one thread is seen on the others.
 */
package com.norvomex.util;

import android.util.Log;

public class Logger {

    private static volatile boolean enabled = false;

    public static void enableLogging() {
        enabled = true;
    }

    public static void disableLogging() {
        enabled = false;
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
