/*
 * Preloads an interstitial ad through the ad SDK on construction, shows it on demand and relays
 * the SDK's show, click, close and failure events to an optional AdListener. Whether show()
 * displays an ad depends only on the controller handed over by onReadyAd. That controller is
 * cleared after each close, and each close also requests the next ad with the same properties.
 */
package com.support.module.uc;

import android.util.Log;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.android.client.AdListener;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

/**
 * UC SDK Insert广告
 */
public class UCInsertAd implements NGAInsertListener {
    private static final String TAG = UCInsertAd.class.getSimpleName();
    /**
     * Built once and reused for every later load, so all requests go to the same app and placement
     * ids.
     */
    private NGAInsertProperties properties = null;
    private NGAInsertController mInsertController = null;
    /**
     * May stay null; every use checks it first.
     */
    private AdListener listener;

    public UCInsertAd(String appId, String placeId) {
        SdkLog.log("Preload insertAd: " + placeId);
        properties = new NGAInsertProperties(SdkEnv.getActivity(), appId, placeId);
        properties.setListener(this);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Without a ready controller this reports a load failure instead of showing anything, and
     * requests another ad for the next show().
     */
    public void show() {
        // The controller is cleared on close, not on show, so a second show() before the ad closes
        // calls showAd on the same controller again.
        if (mInsertController != null) {
            mInsertController.showAd();
        } else {
            if (listener != null) {
                listener.onAdLoadFails();
            }
            NGASDKFactory.getNGASDK().loadAd(properties);
        }
    }

    @Override
    public void onShowAd() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onClickAd() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onCloseAd() {
        if (listener != null) {
            listener.onAdClosed();
        }
        // The listener is set again on the reused properties before the reload, so the next ad
        // still reports to this object.
        properties.setListener(this);
        NGASDKFactory.getNGASDK().loadAd(properties);

        // This is cleared after the reload request, so until onReadyAd delivers the next ad,
        // show() reports a failure and requests yet another load.
        mInsertController = null;
    }

    /**
     * No new load is requested here. The next show() asks for another ad.
     */
    @Override
    public void onErrorAd(int errorCode, String message) {
        if (listener != null) {
            listener.onAdLoadFails();
        }
        Log.d(TAG, "Error loading ad, code: " + errorCode + ", message: " + message);
    }

    @Override
    public void onRequestAd() {

    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        // The AdListener gets no event here, so the caller learns whether an ad is ready only by
        // calling show().
        mInsertController = (NGAInsertController) controller;
    }
}
