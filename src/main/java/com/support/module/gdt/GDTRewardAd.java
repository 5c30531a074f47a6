/*
 * Wraps a GDT rewarded-video ad behind the IRewardAd interface. The constructor starts the first
 * load, and SDK callbacks are forwarded to the AdListener when one is set. Shown and completed
 * videos are also logged as analytics events. show and valid check the ad's validity. reload
 * replaces the ad object after a close or a failed show, or when valid finds the ad expired or
 * already shown.
 */
package com.support.module.gdt;

import android.app.Activity;
import android.os.Bundle;

import com.android.ads.IRewardAd;
import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.bytedance.applog.AppLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GDTRewardAd implements RewardVideoADListener, IRewardAd {
    private AdListener listener = null;
    private RewardVideoAD rewardVideoAD;
    private String placeId;
    /**
     * Held weakly so this object does not keep the activity alive; reloads started from callbacks
     * use it.
     */
    private WeakReference<Activity> activityWeakReference = null;

    public GDTRewardAd(Activity activity, String placeId, AdListener listener) {
        this.placeId = placeId;
        this.activityWeakReference = new WeakReference<>(activity);
        rewardVideoAD = new RewardVideoAD(activity, placeId, this);
        this.listener = listener;
        // The listener is set before loading starts, so load callbacks can reach it.
        rewardVideoAD.loadAD();
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onADLoad() {
        AndroidSdk.debugToast("广告加载成功");
        if(listener!=null){
            listener.onAdLoadSuccess();
        }
    }

    private void reload(Activity activity) {
        // This replaces the current ad object. Callbacks from the new ad still arrive at this
        // instance. Without a live activity the next show(activity) loads instead.
        if (activity == null) {
            return;
        }
        rewardVideoAD = new RewardVideoAD(activity, placeId, this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void show(Activity activity) {
        // Only a VALID ad is shown. Otherwise the listener hears of a show failure, and a new load
        // starts with the given activity.
        if (rewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
            rewardVideoAD.showAD(activity);
        } else {
            AndroidSdk.debugToast("广告暂时不可用，请稍后再试！");
            if(listener!=null){
                listener.onAdShowFails();
            }
            reload(activity);
        }
    }


    @Override
    public void onADShow() {
        if(listener!=null){
            listener.onAdShow();
        }
        Bundle params = new Bundle();
        params.putString("provider", "gdt");
        AppLog.onEventV3("video_shown", params);
    }

    /**
     * Both reward callbacks report onAdReward(false); the map passed by the SDK is not read.
     */
    public void onReward() {
        if(listener!=null){
            listener.onAdReward(false);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if(listener!=null){
            listener.onAdReward(false);
        }
    }

    @Override
    public boolean valid() {
        VideoAdValidity validity = rewardVideoAD.checkValidity();
        if (validity == VideoAdValidity.OVERDUE || validity == VideoAdValidity.SHOWED) {
            // This passes whatever the weak reference still holds; it can be null once the
            // activity has been collected, and then reload does nothing.
            reload(activityWeakReference.get());
            return false;
        } else if (validity == VideoAdValidity.VALID) {
            return true;
        }
        // Any other validity returns false without starting a reload.
        return false;
    }

    @Override
    public void onADClick() {
        if(listener!=null){
            listener.onAdClicked();
        }
    }

    @Override
    public void onVideoComplete() {
        Bundle params = new Bundle();
        params.putString("provider", "gdt");
        AppLog.onEventV3("video_completed", params);
    }

    @Override
    public void onADClose() {
        if(listener!=null){
            listener.onAdClosed();
        }
        // Loads a fresh ad after each close so a later show has one ready.
        reload(activityWeakReference.get());
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onError(AdError adError) {
        AndroidSdk.debugToast("广告错误 " + adError.getErrorMsg());
        if(listener!=null){
            // Errors are reported as show failures but start no reload; a reload then waits for a
            // later show call.
            listener.onAdShowFails();
        }
    }

    @Override
    public void onVideoCached() {

    }
}
