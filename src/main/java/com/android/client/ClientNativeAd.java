/*
 * Groups three native ad listener interfaces, none declaring a method, under one class.
 */
package com.android.client;

/**
 * Native ad listener types; no facade here serves native ads.
 */
public class ClientNativeAd {

    public interface NativeAdLoadListener {
    }

    public interface NativeAdClickListener {
    }

    public interface NativeAdScrollListener {
    }
}
