/*
 * Payment callbacks keyed by bill id: the system is ready, success with an optional payload and
 * order info, failure, or cancellation.
 */
package com.android.client;

public interface PaymentSystemListener {

    void onPaymentSystemValid();

    void onPaymentSuccess(int billId);

    void onPaymentSuccessWithPayload(int billId, String payload);

    void onPaymentSuccessWithPayloadAndOrderInfo(int billId, String payload, String orderInfo);

    void onPaymentFail(int billId);

    void onPaymentCanceled(int billId);
}
