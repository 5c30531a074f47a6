/* Stand-in for the TapTap login SDK (com.taptap.sdk), not the real SDK: only the members this project calls. */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * logInWithReadPermissions starts TapTap's login for result under request code 10 with the
 * extras "client_id" and "permissions"; the result is read by the registered callback:
 * RESULT_OK with the extras "kid" and "mac_key" succeeds, RESULT_CANCELED cancels, anything else
 * is an error.
 */
public class LoginManager {
    public static final int REQUEST_LOGIN = 10;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    private TapTapLoginCallback<LoginResponse> callback;

    public void registerCallback(CallBackManager manager, TapTapLoginCallback<LoginResponse> loginCallback) {
        manager.register(REQUEST_LOGIN, new CallBackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String kid = data != null ? data.getStringExtra("kid") : null;
                String macKey = data != null ? data.getStringExtra("mac_key") : null;
                if (resultCode == Activity.RESULT_OK && kid != null && macKey != null) {
                    LoginResponse response = new LoginResponse();
                    response.token.kid = kid;
                    response.token.mac_key = macKey;
                    loginCallback.onSuccess(response);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    loginCallback.onCancel();
                } else {
                    loginCallback.onError(new Exception("TapTap login failed: " + resultCode));
                }
            }
        });
        this.callback = loginCallback;
    }

    public void logInWithReadPermissions(Activity activity, String... permissions) {
        Intent intent = new Intent("com.taptap.sdk.action.LOGIN").setPackage("com.taptap")
                .putExtra("client_id", TapTapSdk.clientId).putExtra("permissions", permissions);
        // Without the TapTap app this stub only reports onError, and only if registerCallback ran
        // first, whereas the real SDK falls back to a web login.
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}
