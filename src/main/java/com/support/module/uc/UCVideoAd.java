/*
 * Wraps a rewarded video placement of the ad SDK. It preloads one video on construction, forwards
 * the SDK's events to an optional AdListener, and loads a fresh video after each close or failed
 * show. The stored app and placement ids let reload() build new properties each time, after it
 * releases any previous controller. show() plays only when a controller exists and reports a
 * cached ad; otherwise it signals a show failure, tells the user with a toast and reloads.
 */
package com.support.module.uc;

import android.util.Log;
import android.widget.Toast;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

public class UCVideoAd implements NGAVideoListener {
    private static final String TAG = UCVideoAd.class.getSimpleName();
    /**
     * Set by onReadyAd and released by reload(), so it is null between a reload and the next ready
     * callback.
     */
    private NGAVideoController mController;
    private NGAVideoProperties properties = null;
    private AdListener listener;
    /**
     * Kept so that reload() can rebuild the load properties instead of reusing the first ones.
     */
    private String appId;
    private String placeId;

    public UCVideoAd(String appId, String placeId) {
        SdkLog.log("Preload VideoAd: " + placeId);
        this.appId = appId;
        this.placeId = placeId;
        properties = new NGAVideoProperties(SdkEnv.getActivity(), appId, placeId);
        properties.setListener(this);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestAd() {

    }

    @Override
    public void onCompletedAd() {
        Log.w(TAG, "onCompletedAd()");
        if (listener != null) {
            // Completion of the video is the only event that reaches onAdReward, and the flag
            // passed here is always false.
            listener.onAdReward(false);
        }
    }

    @Override
    public void onShowAd() {
        Log.w(TAG, "onShowAd()");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onClickAd() {
        Log.w(TAG, "onClickAd()");
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onCloseAd() {
        Log.w(TAG, "onCloseAd()");
        // The controller is closed before the listener hears of the close. reload() then destroys
        // the controller and starts loading the next video.
        mController.closeAd();
        if (listener != null) {
            listener.onAdClosed();
        }
        reload();
    }

    @Override
    public void onErrorAd(int errorCode, String message) {
        Log.w(TAG, "onErrorAd()");
        // A toast with the SDK's message appears for every load error. No retry is made here; the
        // next show() reloads.
        AndroidSdk.toast("广告加载失败： " + message);
        if (listener != null) {
            listener.onAdLoadFails();
        }
        Log.d(TAG, "Error loading ad, code: " + errorCode + ", message: " + message);
    }

    public void reload() {
        if (mController != null) {
            mController.destroyAd(); //release the previous ad
            mController = null;
        }
        properties = new NGAVideoProperties(SdkEnv.getActivity(), appId, placeId);
        properties.setListener(this);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        Log.w(TAG, "onReadyAd");
        AndroidSdk.toast("广告已就绪");
        mController = (NGAVideoController) controller;
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }

    public void show() {
        Log.w(TAG, "show");
        // Example: after a close, reload() nulls the controller, so a show() before the next
        // onReadyAd takes the else branch and requests another load.
        if (mController != null && mController.hasCacheAd() ) {
            mController.showAd();
        } else {
            if (listener != null) {
                listener.onAdShowFails();
            }
            // Posting through runOnUiThread lets show() raise the toast from any calling thread,
            // since a toast must be created on a thread with a looper.
            SdkEnv.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SdkEnv.getActivity(), "暂时没有激励视频!", Toast.LENGTH_SHORT).show();
                }
            });
            // reload() also destroys a controller that exists but has no cached ad before it
            // requests a new one.
            reload(); //reload again
        }
    }
}
