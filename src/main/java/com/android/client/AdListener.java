/*
 * Hooks a facade calls during one ad request: load, show, click, reward and close. A subclass
 * overrides only the events it handles.
 */
package com.android.client;

/**
 * Ad callbacks. Every method is empty, so a game overrides only what it needs.
 */
public class AdListener {

    public void onAdLoadSuccess() {
    }

    public void onAdLoadFails() {
    }

    public void onAdShow() {
    }

    public void onAdShowFails() {
    }

    public void onAdClicked() {
    }

    public void onAdReward(boolean skipped) {
    }

    public void onAdClosed() {
    }
}
