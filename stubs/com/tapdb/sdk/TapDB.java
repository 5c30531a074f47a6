/* Stand-in for the TapDB analytics SDK (com.tapdb.sdk), not the real SDK: it only logs. */
package com.tapdb.sdk;

import android.content.Context;
import android.util.Log;

public class TapDB {
    public static final String TAG = "TapDB";

    /**
     * Only logs, unlike TapDB, which sends analytics.
     */
    public static void init(Context context, String appId, String channel, String version) {
        Log.i(TAG, "init " + appId + " " + channel + " " + version);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }
}
