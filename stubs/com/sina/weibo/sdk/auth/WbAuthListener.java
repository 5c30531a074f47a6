/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: only the members this project calls. */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
