/*
 * Two-outcome callback; queryPurchase reports paid or unpaid through it.
 */
package com.android.client;

public interface ResultListener {

    void onSuccess();

    void onFail();
}
