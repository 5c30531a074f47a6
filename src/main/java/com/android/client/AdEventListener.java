package com.android.client;

/**
 * Ad events a game registers through {@link AndroidSdk#registerAdEventListener(AdEventListener)}.
 */
public class AdEventListener {
}
