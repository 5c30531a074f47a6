/* Stand-in for the TapTap login SDK (com.taptap.sdk), not the real SDK: only the members this project calls. */
package com.taptap.sdk;

public class LoginResponse {
    public static class AccessToken {
        public String kid;
        public String mac_key;
    }

    public final AccessToken token = new AccessToken();

    @Override
    public String toString() {
        return "LoginResponse{kid=" + token.kid + "}";
    }
}
