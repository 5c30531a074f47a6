/*
 * Loads a single banner ad into a caller-supplied container through the ad SDK, and shows the
 * container only once the SDK reports the ad ready. The SDK calls back into this object as its
 * listener. onReadyAd stores the controller that destroy() and onCloseAd later release, and the
 * destroyed flag lets a destroy() that comes before the ad is ready close it once it arrives. No
 * further ad is requested after a close or an error.
 */
package com.support.module.uc;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import com.android.common.SdkEnv;

/**
 * UC SDK Banner广告
 */
public class UCBannerAd implements NGABannerListener {
    private static final String TAG = "UCBannerAd";
    /**
     * Set in onReadyAd and cleared on close or destroy(), so it is non-null only while a delivered
     * ad has not been closed.
     */
    private NGABannerController mController = null;
    private ViewGroup mBannerView = null;
    private NGABannerProperties properties;
    /**
     * Once set, this flag is never cleared, so this instance cannot show a banner again.
     */
    private boolean destroyed = false;

    public UCBannerAd(String appId, String placeId, ViewGroup bannerView) {
        this.mBannerView = bannerView;
        properties = new NGABannerProperties(SdkEnv.getActivity(), appId, placeId, bannerView);
        properties.setListener(this);
        NGASDKFactory.getNGASDK().loadAd(properties);

        mBannerView.setVisibility(View.GONE); //hidden until the ad is ready
    }

    /**
     * Hides the view and closes the ad. An ad that is still loading is closed when it arrives.
     */
    public void destroy() {
        destroyed = true;
        if (mController != null) {
            mBannerView.setVisibility(View.GONE);

            mController.closeAd();
            mController = null;
        }
    }

    @Override
    public void onShowAd() {
        Log.d(TAG, "onShowAd()");
    }

    @Override
    public void onClickAd() {
        Log.d(TAG, "onClickAd()");
    }

    @Override
    public void onCloseAd() {
        Log.d(TAG, "onCloseAd()");
        // Clearing the controller here keeps a later destroy() from closing the same ad a second
        // time.
        mController = null;
        mBannerView.setVisibility(View.GONE);
    }

    @Override
    public void onErrorAd(int errorCode, String message) {
        // Errors are only logged, so the container stays hidden and no retry is made.
        Log.d(TAG, "onErrorAd(), code: " + errorCode + ", message: " + message);
    }

    @Override
    public void onRequestAd() {
        Log.d(TAG, "onRequestAd()");
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        mController = (NGABannerController) controller;
        // Example: destroy() runs before loading finishes and sets the flag while the controller
        // is still null; now the controller is set, so the recursive destroy() hides the view,
        // closes the ad and clears the controller.
        if (destroyed) {
            destroy();
        } else if (mController != null) {
            mController.showAd();

            //to display ad
            if (mBannerView != null) {
                mBannerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
