/*
 * Contract each channel implements so AndroidSdk can hand it lifecycle events, login, payments,
 * identity checks, legal pages, ads, tracking and screen recording. onCreate gets the game's
 * activity, extra JSON and the AndroidSdk.Builder; the Activity lifecycle hooks then carry the
 * host activity's own events through. Payments are keyed by the bill ids that getPaymentDatas
 * lists: getPaymentData, query and both pay overloads take those ids. The UM_ analytics methods
 * are default no-ops, so a channel without that analytics overrides none of them.
 */
package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

/**
 * The channel's side of {@link AndroidSdk}: one implementation per channel.
 */
public interface SdkFacade {

    void onCreate(Activity activity, JSONObject extra, AndroidSdk.Builder builder);

    void sdkInitialized(Context context);

    void login(UserCenterListener listener);

    void logout();

    boolean isLogin();

    JSONObject getConfig();

    JSONObject me();

    JSONObject getPaymentDatas();

    JSONObject getPaymentData(int billId);

    void query(int billId);

    /**
     * The payload overload is how a payload travels with a bill; CoreTest's pay(1, "p1") comes
     * back as a success carrying "p1", while pay(2) carries none.
     */
    int pay(int billId, String payload);

    int pay(int billId);

    void pauseGame();

    void resetIdCheck();

    void verifyIdCard();

    /**
     * Pairs with setIdCardVerified and verifyIdCard; IdCardVerifiedListener's rules are -1 for a
     * refused name or number and 0 for a check that could not run.
     */
    int getIdCardVerifyedAge();

    void setIdCardVerified(int age);

    void showGameProtocol();

    void showPrivacy();

    void showUserAgreement();

    boolean hasPlatformQuit();

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void showBanner(String placeId, int position);

    void closeBanner();

    /**
     * Ad results come back through the AdListener passed with each call, not through a listener
     * registered once, so each request can use its own listener.
     */
    void showRewardAd(String placeId, AdListener adListener);

    boolean hasRewardAd(String placeId);

    void loadFullAd(String placeId, AdListener adListener);

    void showFullAd(String placeId, AdListener adListener);

    void onQuit();

    void track(String name);

    void track(String name, String eventToken);

    /**
     * The four-argument form adds a label and an integer revenue to the event token.
     */
    void track(String name, String label, String eventToken, int revenue);

    void track(String name, Map<String, Object> data);

    void openSettingPage();

    boolean hasPhotoWritePermission();

    void requestPhotoWritePermission();

    /**
     * Recording calls report through TaskFeedback, which declares no method here.
     */
    void shareRecentRecordVideo(TaskFeedback taskFeedback);

    boolean isRecordingSupported();

    void startRecording(TaskFeedback taskFeedback);

    void pauseRecording();

    void continueRecording();

    void stopRecording(TaskFeedback taskFeedback);

    boolean isRecording();

    void onPrivacyPolicyAgreed();

    default void UM_setPlayerLevel(int level) {
    }

    default void UM_onEvent(String eventId) {
    }

    default void UM_onEvent(String eventId, String label) {
    }

    default void UM_onEvent(String eventId, Map<String, String> parameters) {
    }

    default void UM_onEventValue(String eventId, Map<String, String> parameters, int duration) {
    }

    default void UM_onPageStart(String pageName) {
    }

    default void UM_onPageEnd(String pageName) {
    }

    default void UM_startLevel(String level) {
    }

    default void UM_failLevel(String level) {
    }

    default void UM_finishLevel(String level) {
    }

    /**
     * Default no-op like every UM_ method; a facade overrides it only when its channel has that
     * analytics.
     */
    default void UM_pay(double timesOfMoney, String target, int count, double price) {
    }

    default void UM_buy(String item, int count, double price) {
    }

    default void UM_use(String item, int count, double price) {
    }

    default void UM_bonus(String bonus, int count, double price, int channelType) {
    }
}
