/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: only the members this project calls. */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * authorize starts Weibo's login for result under request code 32973 with the extras "appKey",
 * "redirectUri" and "scope"; authorizeCallback reads the answer: RESULT_OK with the extra "uid"
 * (and "screen_name") completes, RESULT_CANCELED cancels, anything else is an error.
 */
public class WBAPIFactory {
    public static final int REQUEST_AUTH = 32973;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;
            private WbAuthListener listener;

            @Override
            public void registerApp(Context c, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(WbAuthListener l) {
                listener = l;
                Intent intent = new Intent("com.sina.weibo.sdk.action.AUTHORIZE").setPackage("com.sina.weibo")
                        .putExtra("appKey", authInfo.getAppKey()).putExtra("redirectUri", authInfo.getRedirectUrl())
                        .putExtra("scope", authInfo.getScope());
                try {
                    ((Activity) context).startActivityForResult(intent, REQUEST_AUTH);
                } catch (Exception e) {
                    l.onError(new UiError(-1, "Weibo is not installed", e.getMessage()));
                }
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_AUTH || listener == null) {
                    return;
                }
                String uid = data != null ? data.getStringExtra("uid") : null;
                if (resultCode == Activity.RESULT_OK && uid != null) {
                    listener.onComplete(new Oauth2AccessToken(uid, data.getStringExtra("screen_name")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(resultCode, "auth failed", "Weibo auth failed: " + resultCode));
                }
            }
        };
    }
}
