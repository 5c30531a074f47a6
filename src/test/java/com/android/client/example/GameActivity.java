/*
 * Shows how a game wires the SDK into its own Activity. onCreate passes the Activity and a builder
 * carrying five listeners, each of which only prints the callback it received. Every lifecycle
 * hook forwards to the matching AndroidSdk call after the framework's own handling. Activity
 * results and permission answers are passed on too, so SDK flows that launch other screens or ask
 * for permissions can finish.
 */
package com.android.client.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.client.AndroidSdk;
import com.android.client.IdCardVerifiedListener;
import com.android.client.PaymentSystemListener;
import com.android.client.SdkResultListener;
import com.android.client.UrlListener;
import com.android.client.UserCenterListener;

/**
 * The game's part: start the SDK from the Activity and forward its lifecycle.
 */
public class GameActivity extends Activity {

    /**
     * The "[game]" prefix keeps the game's callback lines apart from other test output;
     * StartExample uses it for its summary line too.
     */
    static void print(String callback) {
        System.out.println("[game] " + callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK starts only after super.onCreate, so the Activity is already created when it is
        // handed over.
        AndroidSdk.onCreate(this, new AndroidSdk.Builder()
                .setPaymentListener(new PaymentSystemListener() {
                    public void onPaymentSystemValid() { print("onPaymentSystemValid"); }
                    public void onPaymentSuccess(int billId) { print("onPaymentSuccess " + billId); }
                    public void onPaymentSuccessWithPayload(int billId, String payload) { print("onPaymentSuccessWithPayload " + billId + " " + payload); }
                    public void onPaymentSuccessWithPayloadAndOrderInfo(int billId, String payload, String orderInfo) { print("onPaymentSuccessWithPayloadAndOrderInfo " + orderInfo); }
                    public void onPaymentFail(int billId) { print("onPaymentFail " + billId); }
                    public void onPaymentCanceled(int billId) { print("onPaymentCanceled " + billId); }
                })
                .setSdkResultListener(new SdkResultListener() {
                    public void onReceiveNotificationData(String data) { print("onReceiveNotificationData " + data); }
                    public void onInitialized() { print("onInitialized"); }
                    public void onReceiveServerExtra(String data) { print("onReceiveServerExtra " + data); }
                })
                .setUserCenterListener(new UserCenterListener() {
                    public void onReceiveLoginResult(boolean success) { print("onReceiveLoginResult " + success); }
                    public void onReceiveLikeResult(boolean success) { print("onReceiveLikeResult " + success); }
                })
                .setUrlListener(new UrlListener() {
                    public void onSuccess(int id, String path) { print("url onSuccess " + id + " " + path); }
                    public void onFailure(int id) { print("url onFailure " + id); }
                })
                .setIdCardVerifiedListener(new IdCardVerifiedListener() {
                    public void verified(int age) { print("verified " + age); }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onResume hands the Activity over again; the other lifecycle calls take no
        // arguments.
        AndroidSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidSdk.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data go to the SDK unchanged; ThirdLoginTest makes the
        // same call by hand to finish its login flows.
        AndroidSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers go straight to the SDK with the arrays unchanged.
        AndroidSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
