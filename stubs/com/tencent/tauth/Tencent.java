/* Stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK: only the members this project calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * login starts QQ's login for result under request code 11101; onActivityResultData reads the
 * answer: RESULT_OK with the extra "openid" (and "access_token") completes, RESULT_CANCELED
 * cancels, anything else is an error.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * context and authorities are ignored here, while the real SDK uses them.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action.LOGIN").setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (Exception e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String openid = data != null ? data.getStringExtra("openid") : null;
        if (resultCode == Activity.RESULT_OK && openid != null) {
            // The real SDK's answer also carries fields such as expires_in; this holds only openid
            // and access_token.
            JSONObject json = new JSONObject();
            try {
                json.put("openid", openid).put("access_token", data.getStringExtra("access_token"));
            } catch (Exception ignored) {
            }
            listener.onComplete(json);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "login failed", "QQ login failed: " + resultCode));
        }
        return true;
    }
}
