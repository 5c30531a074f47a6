/*
 * Writes SDK messages at info level under one fixed log tag.
 */
package com.android.common;

import android.util.Log;

public class SdkLog {

    private static final String TAG = "SdkLog";

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
