/* Stand-in for the Adjust attribution SDK (com.parfka.adjust.sdk), not the real SDK: it sends nothing; trackEvent logs. */
package com.parfka.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }
}
