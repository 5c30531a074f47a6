/*
 * Registers the app with the WeChat open SDK each time this receiver gets a broadcast, taking the
 * app id from the SDK config key wxAppId.
 */
package com.support.module.gdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.SdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No id is given here; registerApp supplies it below.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        String appId = SdkConfig.config().getString("wxAppId");
        if (appId == null) {
            appId = "YOUR_WX_APP_ID";
        }
        api.registerApp(appId);
    }
}
