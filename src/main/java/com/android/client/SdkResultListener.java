/*
 * Startup callbacks, in the order CoreTest expects: notification data, initialized, server extra.
 */
package com.android.client;

public interface SdkResultListener {

    void onReceiveNotificationData(String data);

    void onInitialized();

    void onReceiveServerExtra(String data);
}
