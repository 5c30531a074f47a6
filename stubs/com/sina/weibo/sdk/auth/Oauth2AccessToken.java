/* Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: only the members this project calls. */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String screenName;

    public Oauth2AccessToken(String uid, String screenName) {
        this.uid = uid;
        this.screenName = screenName;
    }

    public String getUid() {
        return uid;
    }

    public String getScreenName() {
        return screenName;
    }
}
