/* Stand-in for the TapTap login SDK (com.taptap.sdk), not the real SDK: only the members this project calls. */
package com.taptap.sdk;

import android.content.Context;

public class TapTapSdk {
    public static class LoginSdkConfig {
        public boolean roundCorner = true;
    }

    static String clientId;

    /**
     * Only stores clientId; config is ignored.
     */
    public static void sdkInitialize(Context context, String clientId, LoginSdkConfig config) {
        TapTapSdk.clientId = clientId;
    }
}
