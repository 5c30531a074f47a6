/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), not the real SDK: it only logs. */
package com.bytedance.applog;

import android.app.Activity;
import android.util.Log;

public class AppLog {
    public static void onResume(Activity activity) {
        Log.i("AppLog", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i("AppLog", "onPause " + activity);
    }
}
