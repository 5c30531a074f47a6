/* Stand-in for the Adjust attribution SDK (com.parfka.adjust.sdk), not the real SDK: it sends nothing; trackEvent logs. */
package com.parfka.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment
                + (AdjustFactory.baseUrl != null ? " " + AdjustFactory.baseUrl : ""));
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " " + event.partnerParameters);
    }
}
