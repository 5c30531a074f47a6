/*
 * Callbacks that carry the results of a login and of a like request.
 */
package com.android.client;

public interface UserCenterListener {

    void onReceiveLoginResult(boolean success);

    void onReceiveLikeResult(boolean success);
}
