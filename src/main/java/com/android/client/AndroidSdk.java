/*
 * Static entry point that a game calls for login, payment, ads, analytics, remote config, notch
 * metrics and small UI helpers, handing most of the work to the SdkFacade it gets from UcFacade.
 * onCreate(Activity, Builder) must run first. It stores the activity in a weak reference, copies
 * listeners from the Builder, prepares SdkEnv and SdkConfig, derives the AES key, starts Adjust
 * and TapDB, and passes the config's data section to the facade. Later calls read shared static
 * state (sdkFacade, builder, activityWeakReference, keyHash, userId, the progress dialog), and
 * many of them post their work through SdkEnv.post or runOnUiThread. Ad calls map a configured tag
 * to the first place id listed for it in SdkConfig before calling the facade, and the track calls
 * send each event both to the facade and as an Adjust event.
 */
package com.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.common.Utils;
import com.android.view.ImmersiveDialog;
import com.bytedance.applog.AppLog;
import com.norvomex.util.Logger;
import com.parfka.adjust.sdk.Adjust;
import com.parfka.adjust.sdk.AdjustConfig;
import com.parfka.adjust.sdk.AdjustEvent;
import com.parfka.adjust.sdk.AdjustFactory;
import com.parfka.adjust.sdk.LogLevel;
import com.parfka.adjust.sdk.imei.AdjustImei;
import com.parfka.adjust.sdk.oaid.AdjustOaid;
import com.sdk.SdkConfig;
import com.smarx.notchlib.NotchScreenManager;
import com.support.module.uc.UcFacade;
import com.tapdb.sdk.TapDB;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSdk {

    public static final String TAG = AndroidSdk.class.getSimpleName();

    public static final String VIEWTAG_BANNER_AD = "ad_banner";

    /**
     * Codes accepted by getConfig(int); each selects one value from SdkConfig or SdkEnv, e.g.
     * CONFIG_KEY_SCREEN_WIDTH returns the screen width as decimal text.
     */
    public static final int CONFIG_KEY_APP_ID = 1;

    public static final int CONFIG_KEY_LEADER_BOARD_URL = 2;

    public static final int CONFIG_KEY_API_VERSION = 3;

    public static final int CONFIG_KEY_SCREEN_WIDTH = 4;

    public static final int CONFIG_KEY_SCREEN_HEIGHT = 5;

    public static final int CONFIG_KEY_LANGUAGE = 6;

    public static final int CONFIG_KEY_COUNTRY = 7;

    public static final int CONFIG_KEY_VERSION_CODE = 8;

    public static final int CONFIG_KEY_VERSION_NAME = 9;

    public static final int CONFIG_KEY_PACKAGE_NAME = 10;

    public static final int CONFIG_KEY_UUID = 11;

    /**
     * getConfig matches these codes by value, so callers that pass plain numbers must use 20 and
     * 21 here, not the next numbers after 11.
     */
    public static final int CONFIG_KEY_CHANNEL = 20;

    public static final int SDK_CONFIG_KEY_JSON_VERSION = 21;

    public static final int NATIVE_AD_TYPE_OUR = 1;

    public static final int NATIVE_AD_TYPE_ALL = 2;

    /**
     * Banner positions handed unchanged to sdkFacade.showBanner; showBanner(int) combines them
     * with the default tag.
     */
    public static final int POS_LEFT_TOP = 1;

    public static final int POS_LEFT_BOTTOM = 2;

    public static final int POS_CENTER_TOP = 3;

    public static final int POS_CENTER_BOTTOM = 4;

    public static final int POS_CENTER = 5;

    public static final int POS_RIGHT_TOP = 6;

    public static final int POS_RIGHT_BOTTOM = 7;

    public static final int HIDE_BEHAVIOR_AUTO_HIDE = 1;

    public static final int HIDE_BEHAVIOR_HIDDEN = 2;

    public static final int HIDE_BEHAVIOR_NO_HIDE = 3;

    /**
     * Name of the object inside SdkConfig's data section that the getRemoteConfig methods fall
     * back to.
     */
    private static final String REMOTECONFIG = "remoteconfig";

    /**
     * SdkConfig key whose non-empty value replaces the Adjust base URL in initAdjust.
     */
    private static final String SP_KEY_PARFKA_URL = "parfkaUrl";

    /**
     * Tag used when a caller gives none, and the fallback for unknown full and reward ad tags.
     */
    public static final String TAG_DEFAULT = "default";

    /**
     * Set by onCreate(Activity, Builder). The UM_ methods, onStart and onStop check it for null;
     * most other methods use it directly, so they must not run before onCreate.
     */
    public static SdkFacade sdkFacade;

    /**
     * Tag names a game can pass to showFullAd; each works only when SdkConfig.fulls has an entry
     * under the same name.
     */
    public static final String FULL_TAG_START = "start";

    public static final String FULL_TAG_PASS_LEVEL = "passlevel";

    public static final String FULL_TAG_EXIT = "exit";

    public static final String FULL_TAG_CUSTOM = "custom";

    /**
     * Builder given to onCreate; cacheUrl(int, String) and login read its listeners later, when
     * their callbacks run.
     */
    static Builder builder;

    /**
     * Copied from the Builder in onCreate, which also sends it onPaymentSystemValid once.
     */
    static PaymentSystemListener paymentResultListener;

    /**
     * Receives the result of like(); copied from the Builder in onCreate.
     */
    static UserCenterListener userCenterListener;

    static boolean paid;

    /**
     * Current activity, replaced on every onResume; because the reference is weak, get() returns
     * null once that activity has been collected.
     */
    static WeakReference<Activity> activityWeakReference;

    /**
     * Looks up the key first in the facade's config and returns it whenever the key is present
     * there, even if the value is not a number (optInt then gives 0). Otherwise it reads
     * data.remoteconfig from SdkConfig and returns Integer.MIN_VALUE when that object or the key
     * is absent, so MIN_VALUE serves as the not-found marker.
     */
    public static int getRemoteConfigInt(String key) {
        if (sdkFacade != null) {
            JSONObject json = sdkFacade.getConfig();
            if (json != null) {
                if (json.has(key)) {
                    return json.optInt(key);
                }
            }
        }
        JSONObject remoteconfig = SdkConfig.config().getConf("data").optJSONObject(REMOTECONFIG);
        if (remoteconfig != null) {
            return remoteconfig.optInt(key, Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Same lookup order as getRemoteConfigInt, with Long.MIN_VALUE as the not-found result.
     */
    public static long getRemoteConfigLong(String key) {
        if (sdkFacade != null) {
            JSONObject json = sdkFacade.getConfig();
            if (json != null) {
                if (json.has(key)) {
                    return json.optLong(key);
                }
            }
        }
        JSONObject remoteconfig = SdkConfig.config().getConf("data").optJSONObject(REMOTECONFIG);
        if (remoteconfig != null) {
            return remoteconfig.optLong(key, Long.MIN_VALUE);
        }
        return Long.MIN_VALUE;
    }

    /**
     * Same lookup order as getRemoteConfigInt. The not-found result is Double.MIN_VALUE, the
     * smallest positive double rather than a negative number, so a missing key is detected by
     * comparing with that constant exactly. A facade value that is present but not numeric comes
     * back from optDouble as NaN.
     */
    public static double getRemoteConfigDouble(String key) {
        if (sdkFacade != null) {
            JSONObject json = sdkFacade.getConfig();
            if (json != null) {
                if (json.has(key)) {
                    return json.optDouble(key);
                }
            }
        }
        JSONObject remoteconfig = SdkConfig.config().getConf("data").optJSONObject(REMOTECONFIG);
        if (remoteconfig != null) {
            return remoteconfig.optDouble(key, Double.MIN_VALUE);
        }
        return Double.MIN_VALUE;
    }

    /**
     * Same lookup order; a missing key gives false, which cannot be told apart from a stored
     * false.
     */
    public static boolean getRemoteConfigBoolean(String key) {
        if (sdkFacade != null) {
            JSONObject json = sdkFacade.getConfig();
            if (json != null) {
                if (json.has(key)) {
                    return json.optBoolean(key);
                }
            }
        }
        JSONObject remoteconfig = SdkConfig.config().getConf("data").optJSONObject(REMOTECONFIG);
        if (remoteconfig != null) {
            return remoteconfig.optBoolean(key, false);
        }
        return false;
    }

    /**
     * Same lookup order; a missing key gives the empty string. optString turns non-string values
     * into their text, so a stored 3 comes back as "3".
     */
    public static String getRemoteConfigString(String key) {
        if (sdkFacade != null) {
            JSONObject json = sdkFacade.getConfig();
            if (json != null) {
                if (json.has(key)) {
                    return json.optString(key);
                }
            }
        }
        JSONObject remoteconfig = SdkConfig.config().getConf("data").optJSONObject(REMOTECONFIG);
        if (remoteconfig != null) {
            return remoteconfig.optString(key, "");
        }
        return "";
    }

    /**
     * Returns true for every name without consulting SdkConfig; hasFull and hasRewardAd do the
     * same.
     */
    public static boolean hasBanner(String name) {
        return true;
    }

    public static boolean hasFull(String name) {
        return true;
    }

    public static boolean hasRewardAd(String name) {
        return true;
    }

    interface HomeAdListener {
        void closeLoading();

        void showLoading();
    }

    /**
     * Replaces the single ad event listener. onCreate always calls this, passing a new
     * AdEventListener when the Builder has none.
     */
    public static void registerAdEventListener(AdEventListener l) {
        adEventListener = l;
    }
    static AdEventListener adEventListener;

    /**
     * Reads application meta-data from the manifest. Returns null when the package lookup fails,
     * when there is no meta-data bundle or when the key is missing; any other value is turned into
     * text, so an integer entry 5 comes back as "5".
     */
    public static String getMetaData(Context ctx, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (appInfo == null || appInfo.metaData == null) {
            return null;
        }
        return appInfo.metaData.get(key) == null ? null : String.valueOf(appInfo.metaData.get(key));
    }

    /**
     * Must be called once from the main activity before any other method here; the steps below
     * depend on one another in the order written.
     */
    public static void onCreate(Activity activity, Builder b) {
        // The facade is assigned first because the rest of this method, and every later call, goes
        // through it.
        sdkFacade = UcFacade.Instance();
        activityWeakReference = new WeakReference<>(activity);
        builder = b;
        paymentResultListener = builder.paymentResultListener;
        userCenterListener = builder.userCenterListener;
        // Tells the payment listener at once that payment is usable; isPaymentValid likewise
        // always reports true.
        if (paymentResultListener != null) {
            paymentResultListener.onPaymentSystemValid();
        }
        if (b.adEventListener != null) {
            registerAdEventListener(b.adEventListener);
        } else {
            registerAdEventListener(new AdEventListener());
        }
        // SdkEnv and SdkConfig must be ready before key(), initAdjust and the facade read
        // environment or config values.
        SdkEnv.onCreate(activity, "android", ".cache");
        SdkConfig.config().makeValid(activity.getApplicationContext());
        // Sets keyHash; encodeParams and decodeParams return null until this has run.
        key();
        initAdjust(activity);
        // The facade receives the config's data section and the whole Builder, which is how the
        // privacy and ID-card listeners reach it.
        sdkFacade.onCreate(activity, SdkConfig.config().getConf("data"), b);
        // Launch-intent extras are copied into a JSON object, one entry per extra, and delivered
        // as a string. With no intent or no extras the listener gets "{}". An extra that
        // JSONObject.put rejects is skipped after its stack trace is printed.
        if (b.sdkResultListener != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                SdkLog.log("Debug:intent " + intent);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    SdkLog.log("Debug:extra " + bundle);
                    JSONObject intentJSONObject = new JSONObject();
                    for (String key : bundle.keySet()) {
                        try {
                            intentJSONObject.put(key, bundle.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    b.sdkResultListener.onReceiveNotificationData(intentJSONObject.toString());
                } else {
                    SdkLog.log("Debug:extra null");
                    b.sdkResultListener.onReceiveNotificationData("{}");
                }
            } else {
                SdkLog.log("Debug:intent null");
                b.sdkResultListener.onReceiveNotificationData("{}");
            }
        }
        // The listener callbacks come in a fixed order: notification data, then onInitialized,
        // then the server extra from getExtraData.
        if (b.sdkResultListener != null) {
            b.sdkResultListener.onInitialized();
        }
        if (b.sdkResultListener != null) {
            b.sdkResultListener.onReceiveServerExtra(getExtraData());
        }
        // TapDB starts last, with its app id and channel read from SdkConfig.
        TapDB.init(activity, SdkConfig.config().getString("tapdb.appId"),
                SdkConfig.config().getString("tapdb.channel"), null);
    }

    /**
     * Lighter start-up for code that has only a Context. It prepares SdkEnv under a different name
     * than the activity path and validates SdkConfig, but sets no facade, key or listeners.
     */
    public static void onCreate(Context context) {
        SdkEnv.onCreate(context, "risesdk", ".cache");
        SdkConfig.config().makeValid(context);
    }

    /**
     * onStart and onStop skip the facade when onCreate has not run; the activity they pass may be
     * null once the weak reference is cleared.
     */
    public static void onStart() {
        if (sdkFacade != null) {
            sdkFacade.onStart(activityWeakReference.get());
        }
    }

    public static void onStop() {
        if (sdkFacade != null) {
            sdkFacade.onStop(activityWeakReference.get());
        }
    }

    /**
     * onPause, onResume and the later lifecycle forwards call the facade without a null check.
     * onPause takes the activity from SdkEnv rather than from the weak reference.
     */
    public static void onPause() {
        Adjust.onPause();
        AppLog.onPause(SdkEnv.getActivity());
        sdkFacade.onPause(SdkEnv.getActivity());
    }

    /**
     * Refreshes activityWeakReference so later calls target the resumed activity, then resumes
     * Adjust, AppLog, SdkEnv and the facade in that order.
     */
    public static void onResume(Activity activity) {
        Adjust.onResume();
        AppLog.onResume(activity);
        activityWeakReference = new WeakReference<>(activity);
        SdkEnv.onResume(activity);
        sdkFacade.onResume(activity);
    }

    public static void onDestroy() {
        sdkFacade.onDestroy(activityWeakReference.get());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkFacade.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        sdkFacade.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean isNetworkConnected() {
        return SdkEnv.isNetworkConnected();
    }

    /**
     * Shows the banner configured under the default tag at the given position, e.g.
     * showBanner(POS_CENTER_BOTTOM).
     */
    public static void showBanner(int pos) {
        showBanner(TAG_DEFAULT, pos);
    }

    /**
     * Resolves bannerId to the place id of the first ad listed for it in SdkConfig.banners and
     * shows that ad through the facade. An unknown id is only logged.
     */
    public static void showBanner(String bannerId, final int pos) {
        if (!SdkConfig.config().banners.containsKey(bannerId)) {
            Log.e(TAG, "banner ad not exists: " + bannerId);
            return;
        }
        final String placeId = SdkConfig.config().banners.get(bannerId).ads.get(0).placeId;
        // The tag is resolved on the caller's thread; only the facade call is posted through
        // SdkEnv.
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.showBanner(placeId, pos);
            }
        });
    }

    /**
     * bannerId is not used; the facade closes its banner whatever tag is given.
     */
    public static void closeBanner(String bannerId) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.closeBanner();
            }
        });
    }

    public static void closeBanner() {
        closeBanner(TAG_DEFAULT);
    }

    public static void destroyBannerView(String placeId, View bannerView) {

    }

    public static View getBannerView(String placeId) {
        FrameLayout adContainer = (FrameLayout) SdkEnv.getActivity().getWindow()
            .getDecorView().getRootView();
        return null;
    }

    public static boolean hasNativeAd(String placeId) {
        return false;
    }

    public static boolean isPaymentValid() {
        return true;
    }

    public static void challenge(String placeId, String platform) {

    }

    public static void invite() {

    }

    public static String friends() {
        return null;
    }

    public static void showNativeAdScrollView(String adNpcId, int height,
            int showInterval) {

    }

    public static void hideNativeAdScrollView(String adNpcId) {

    }

    public static void loadNativeAd(String placeId, int adCount,
            ClientNativeAd.NativeAdLoadListener nativeAdLoadListener) {

    }

    public static void loadNativeAd(String placeId, int adCount,
            ClientNativeAd.NativeAdLoadListener nativeAdLoadListener,
            ClientNativeAd.NativeAdClickListener nativeAdClickListener) {

    }

    public static View peekNativeAdScrollView(String placeId, int height, int showInterval,
            ClientNativeAd.NativeAdClickListener nativeAdClickListener) {
        return null;
    }

    public static View peekNativeAdScrollView(String placeId, int height, int showInterval,
            ClientNativeAd.NativeAdClickListener nativeAdClickListener, ClientNativeAd.NativeAdScrollListener nativeAdScrollListener) {
        return null;
    }

    public static View peekNativeAdScrollViewWithLayout(String placeId, int height, int count,
            int showInterval, ClientNativeAd.NativeAdClickListener nativeAdClickListener, ClientNativeAd.NativeAdScrollListener nativeAdScrollListener) {
        return null;
    }

    public static View peekNativeAdScrollViewWithLayout(String placeId, int height, int count,
            int layoutId, int showInterval, ClientNativeAd.NativeAdClickListener nativeAdClickListener, ClientNativeAd.NativeAdScrollListener nativeAdScrollListener) {
        return null;
    }

    public static View peekNativeAdView(String placeId, int showInterval,
            ClientNativeAd.NativeAdClickListener nativeAdClickListener) {
        return null;
    }

    public static View peekNativeAdViewWithLayout(String placeId, int count,
            int layoutId, ClientNativeAd.NativeAdClickListener nativeAdClickListener) {
        return null;
    }

    public static void destroyNativeAdView(String placeId, View view) {

    }

    public static void reLoadNativeAd(String placeId, View view, ClientNativeAd.NativeAdLoadListener nativeAdLoadListener) {

    }

    public static void reLoadNativeAd(String placeId, View view, ClientNativeAd.NativeAdLoadListener nativeAdLoadListener,
            ClientNativeAd.NativeAdClickListener nativeAdClickListener) {

    }

    public static void clickNativeAd(String placeId) {

    }

    public static void closeNativeAd(String placeId) {

    }

    /**
     * Preloads the full-screen ad for tagName. Unlike showFullAd there is no fallback: an unknown
     * tag is logged and an empty ads list returns silently, and in neither case is adListener
     * called.
     */
    public static void loadFullAd(String tagName, final AdListener adListener) {
        Log.d(TAG, "load Full Ad");
        if (!SdkConfig.config().fulls.containsKey(tagName)) {
            Log.e(TAG, "full ad : " + tagName + " not exists");
            return;
        }
        SdkConfig.AdEntity info = SdkConfig.config().fulls.get(tagName);
        if (info.ads.size() == 0) {
            return;
        }
        final String placeId = info.ads.get(0).placeId;
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.loadFullAd(placeId, adListener);
            }
        });
    }

    /**
     * Shows a full-screen ad, falling back to the default tag when tagName is unknown; if there is
     * no default entry either, it returns without calling adListener. Example: showFullAd("boss",
     * l) with only "default" configured shows the default entry's first place id.
     */
    public static void showFullAd(String tagName, final AdListener adListener) {
        Log.d(TAG, "showFullAd called");
        if (!SdkConfig.config().fulls.containsKey(tagName)) {
            Log.e(TAG, "full ad : " + tagName + " not exists, will fall back to default");
            tagName = TAG_DEFAULT;
            if (!SdkConfig.config().fulls.containsKey(tagName)) {
                return;
            }
        }
        // An entry with an empty ads list is logged and dropped here, before get(0) is reached.
        SdkConfig.AdEntity info = SdkConfig.config().fulls.get(tagName);
        if (info != null) {
            if (info.ads != null) {
                if (info.ads.size() == 0) {
                    Log.d(TAG, "ads : " + tagName + " not defined");
                    return;
                }
            }
        }
        final String placeId = info.ads.get(0).placeId;
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.showFullAd(placeId, adListener);
            }
        });
    }

    /**
     * The argument is treated as a tag name, not a place id, and no listener is attached.
     */
    public static void showFullAd(String placeId) {
        showFullAd(placeId, null);
    }

    /**
     * Shows a rewarded video for tagName, falling back to the default tag. When neither exists the
     * user sees a toast and adListener, if given, gets onAdShowFails. An entry with an empty ads
     * list returns without any callback.
     */
    public static void showRewardAd(String tagName, final AdListener adListener) {
        if (!SdkConfig.config().videos.containsKey(tagName)) {
            if (!SdkConfig.config().videos.containsKey(TAG_DEFAULT)) {
                showToast("暂无视频广告!");
                if (adListener != null) {
                    adListener.onAdShowFails();
                }
                return;
            }
            tagName = TAG_DEFAULT;
        }
        SdkConfig.AdEntity info = SdkConfig.config().videos.get(tagName);
        if (info.ads.size() == 0) {
            return;
        }
        final String placeId = info.ads.get(0).placeId;
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.showRewardAd(placeId, adListener);
            }
        });
    }

    /**
     * Variant keyed by an int: id is not passed on and the facade gets a null listener, so no
     * per-call result comes back through this path. When the tag is missing it only shows the
     * toast.
     */
    public static void showRewardAd(String tagName, final int id) {
        if (!SdkConfig.config().videos.containsKey(tagName)) {
            if (!SdkConfig.config().videos.containsKey(TAG_DEFAULT)) {
                showToast("暂无视频广告!");
                return;
            }
            tagName = TAG_DEFAULT;
        }
        final String placeId = SdkConfig.config().videos.get(tagName).ads.get(0).placeId;
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.showRewardAd(placeId, null);
            }
        });
    }

    public static void showRewardAd(final int id) {
        showRewardAd(TAG_DEFAULT, id);
    }

    public static boolean hasRewardAd() {
        return hasRewardAd(TAG_DEFAULT);
    }

    public static boolean hasGDPR() {
        return false;
    }

    public static void resetGDPR() {
    }

    /**
     * Applies notch display through NotchScreenManager. The manifest meta-data "din" turns it off
     * only when it is present as a Boolean false; a missing or non-Boolean entry keeps the default
     * of true. Every failure, including one from the manager, is printed and ignored.
     */
    public static void setDisplayInNotch(Activity a) {
        try {
            ApplicationInfo appInfo = null;
            try {
                appInfo = a.getPackageManager().getApplicationInfo(a.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            boolean display = true;
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get("din") instanceof Boolean) {
                display = (Boolean) appInfo.metaData.get("din");
            }
            if (!display) {
                NotchScreenManager.getInstance().setEnableDisplayInNotch(false);
            }

            // setDisplayInNotch runs in both cases; when display is off, the manager has already
            // received the disabled flag.
            NotchScreenManager.getInstance().setDisplayInNotch(a);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reports a notch only on API level N and above, and only while an activity is held.
     */
    public static boolean hasNotch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return false;
        }
        try {
            boolean hasNotch = NotchScreenManager.getInstance().hasNotch(activity);
            JSONObject notch = SdkConfig.config().getConf("notch");
            // The model is lower-cased with a fixed locale so config keys match whatever the
            // device language; a model "Pixel 3" looks up "pixel 3".
            String model = Build.MODEL == null ? "unknown" : Build.MODEL.toLowerCase(Locale.ENGLISH);
            // a configured entry for this device model overrides the detected value
            if (notch == null || !notch.has(model)) {
                return hasNotch;
            }
            // A positive entry means a notch: with {"pixel 3": 0} this returns false even when the
            // manager detected one.
            return notch.optInt(model, 0) > 0;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void moreGame() {


    }

    /**
     * Height in pixels, taken from three sources in order: a config entry for this device model,
     * then the height NotchScreenManager measures, then the platform's status bar height. Any
     * failure yields 0. Example: with no config entry and a measured 0, the result is the
     * status_bar_height dimension, say 63.
     */
    public static int getNotchHeight() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return 0;
        }
        try {
            int notchHeight = NotchScreenManager.getInstance().getNotchHeight(activity);
            JSONObject notch = SdkConfig.config().getConf("notch");
            if (notch != null) {
                String model = Build.MODEL == null ? "unknown" : Build.MODEL.toLowerCase(Locale.ENGLISH);
                // The config value wins even when it is 0, so an entry of 0 hides a measured
                // notch.
                if (notch.has(model)) {
                    return notch.optInt(model);
                }
            }
            if (notchHeight > 0) {
                return notchHeight;
            }

            // Starts from the measured value, which is 0 or less at this point, and keeps it when
            // the platform has no status_bar_height resource.
            int statusBarHeight = notchHeight;
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static void showNativeBanner(String placeId, int height, int count) {
        if (!SdkConfig.config().natives.containsKey(placeId)) {
            Log.e(TAG, "native ad : " + placeId + " not exists");
            return;
        }
        String nativePlaceId = SdkConfig.config().natives.get(placeId).ads.get(0).placeId;
    }

    public static void hideNativeBanner(String placeId) {
        SdkLog.log("hideNativeBanner called");
        if (!SdkConfig.config().natives.containsKey(placeId)) {
            Log.e(TAG, "hideNativeBanner ad : " + placeId + " not exists");
            return;
        }
        String nativePlaceId = SdkConfig.config().natives.get(placeId).ads.get(0).placeId;
    }

    public static String showNativeAd(final String placeId) {
        SdkLog.log("display native ad: " + placeId);
        return placeId;
    }

    public static int getDefaultNativeLayoutId(boolean hasPic) {
        return 0;
    }

    public static String getFullTagPause() {
        return "pause";
    }

    public static void clickUrl(String url) {
        SdkEnv.openBrowser(url);
    }

    /**
     * Returns whatever SdkCache gives for url; the int overload reports its result through a
     * callback instead.
     */
    public static String cacheUrl(String url) {
        return SdkCache.cache().cacheUrl(url, true);
    }

    /**
     * Reports the outcome by id through builder.urlListener. builder must have been set by
     * onCreate before a callback arrives, and callbacks are dropped when the Builder has no
     * UrlListener.
     */
    public static void cacheUrl(int id, String url) {
        SdkCache.cache().cacheUrl(id, url, true, new SdkCache.CacheCallback() {
            @Override
            public void onSuccess(int id, String url) {
                if (builder.urlListener != null) {
                    builder.urlListener.onSuccess(id, url);
                }
            }
            @Override
            public void onFailure(int id) {
                if (builder.urlListener != null) {
                    builder.urlListener.onFailure(id);
                }
            }
        });
    }

    /**
     * Sends the event to the facade, then as an Adjust event with the partner parameters
     * action=label, label=value and value=size, plus roleId once setUserProperty has stored a user
     * id. Adjust failures are swallowed; a failure in the facade call is not.
     */
    public static void track(String trackId, String label, String value, int size) {
        sdkFacade.track(trackId, label, value, size);
        try {
            AdjustEvent aEvent = new AdjustEvent(trackId);
            aEvent.addPartnerParameter("action", label);
            aEvent.addPartnerParameter("label", value);
            aEvent.addPartnerParameter("value", size);
            if(userId != null)
                aEvent.addPartnerParameter("roleId", userId);
            Adjust.trackEvent(aEvent);
        } catch (Throwable t) {
        }
    }

    /**
     * Shorter form: only action=label and roleId go to Adjust.
     */
    public static void track(String trackId, String label) {
        sdkFacade.track(trackId, label);
        try {
            AdjustEvent aEvent = new AdjustEvent(trackId);
            aEvent.addPartnerParameter("action", label);
            if(userId != null)
                aEvent.addPartnerParameter("roleId", userId);
            Adjust.trackEvent(aEvent);
        } catch (Throwable t) {
        }
    }

    /**
     * Every map entry becomes a partner parameter, followed by roleId, appId, uuid and channel
     * from getConfig, each added only when not null. With debug on, a toast shows the event name
     * first. Example: track("level_up", {"lv": 3}) sends lv, then appId, uuid and channel to
     * Adjust.
     */
    public static void track(String eventId, Map<String, Object> parameters) {
        sdkFacade.track(eventId, parameters);
        try {
            debugToast("事件 ： "+eventId);
            AdjustEvent aEvent = new AdjustEvent(eventId);
            if (parameters != null) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    aEvent.addPartnerParameter(entry.getKey(), entry.getValue());
                }
            }
            if(userId != null)
                aEvent.addPartnerParameter("roleId", userId);
            String appId = getConfig(CONFIG_KEY_APP_ID);
            String uuid = getConfig(CONFIG_KEY_UUID);
            String channel = getConfig(CONFIG_KEY_CHANNEL);
            if (appId != null) {
                aEvent.addPartnerParameter("appId", appId);
            }
            if (uuid != null) {
                aEvent.addPartnerParameter("uuid", uuid);
            }
            if (channel != null) {
                aEvent.addPartnerParameter("channel", channel);
            }
            Adjust.trackEvent(aEvent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only roleId is added to the bare event name.
     */
    public static void track(String eventId) {
        sdkFacade.track(eventId);
        try {
            AdjustEvent aEvent = new AdjustEvent(eventId);
            if(userId != null)
                aEvent.addPartnerParameter("roleId", userId);
            Adjust.trackEvent(aEvent);
        } catch (Throwable t) {
        }
    }

    /**
     * Adjust-only version of track(String, Map): the facade is not told, and every value becomes
     * text through String.valueOf, so null becomes "null". No roleId is added.
     */
    public static void ivyTrack(String eventId, Map<String, Object> parameters) {
        try {
            AdjustEvent aEvent = new AdjustEvent(eventId);
            if (parameters != null) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    aEvent.addPartnerParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            String appId = getConfig(CONFIG_KEY_APP_ID);
            String uuid = getConfig(CONFIG_KEY_UUID);
            String channel = getConfig(CONFIG_KEY_CHANNEL);
            if (appId != null) {
                aEvent.addPartnerParameter("appId", appId);
            }
            if (uuid != null) {
                aEvent.addPartnerParameter("uuid", uuid);
            }
            if (channel != null) {
                aEvent.addPartnerParameter("channel", channel);
            }
            Adjust.trackEvent(aEvent);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
    /**
     * paymentSystemListener is not used by this overload; it behaves exactly like pay(id).
     */
    public static void pay(final int id, final PaymentSystemListener paymentSystemListener) {
        pay(id);
    }

    /**
     * The facade call is posted through SdkEnv, so the purchase starts after this method returns.
     */
    public static void pay(final int id) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.pay(id);
            }
        });
    }

    public static void pay(final int billId, final String payload) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.pay(billId, payload);
            }
        });
    }

    /**
     * paymentSystemListener is not used; this behaves like query(id).
     */
    public static void query(final int id, final PaymentSystemListener paymentSystemListener) {
        query(id);
    }
    public static void query(final int id) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.query(id);
            }
        });
    }

    /**
     * Returns the facade's user data as JSON text, or "{}" when it has none.
     */
    public static String me() {
        JSONObject json = sdkFacade.me();
        if (json != null) {
            return json.toString();
        }
        return "{}";
    }

    /**
     * Shares a fixed link, and only while an activity is held; share(url) lets the caller choose
     * the link.
     */
    public static void share() {
        if (activityWeakReference.get() != null) {
            SdkEnv.share("http://www.baidu.com");
        }
    }

    public static void share(String url) {
        if (activityWeakReference.get() != null) {
            SdkEnv.share(url);
        }
    }

    public static void rateUs() {
        if (activityWeakReference.get() != null) {
            SdkEnv.rateUs();
        }
    }
    
    /**
     * rate is not used.
     */
    public static void rateUs(float rate) {
        rateUs();
    }

    /**
     * Acts only when the config flag debug is true: it logs the message and shows it as a long
     * toast on the activity's UI thread.
     */
    public static void debugToast(final Activity activity, final String msg)  {
        if (SdkConfig.config().getBoolean("debug", false)) {
            Logger.debug(TAG, ">>> " + msg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Same as above, but for the held activity; nothing is shown when the weak reference is unset
     * or cleared. The toast reads the reference again on the UI thread.
     */
    public static void debugToast(final String msg)  {
        if (SdkConfig.config().getBoolean("debug", false)) {
            Logger.debug(TAG, ">>> " + msg);
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityWeakReference.get(), msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
    
    /**
     * Extra data from SdkConfig; onCreate also sends it to onReceiveServerExtra.
     */
    public static String getExtraData() {
        String extra = SdkConfig.config().getDataExtra();
        Logger.debug(TAG, "Game request extra data: " + extra);
        return extra;
    }

    public static void onQuit() {
        Log.d(TAG, "OnQuit called");
        sdkFacade.onQuit();
    }

    /**
     * Both flags are ignored. The login result goes to the Builder's UserCenterListener, which is
     * read when the posted task runs.
     */
    public static void login(final boolean _autoLogin, final boolean _showLoading) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                sdkFacade.login(builder.userCenterListener);
            }
        });
    }

    public static void logout() {
        sdkFacade.logout();
    }

    /**
     * Always reports a successful like to the listener stored by onCreate, so the Builder needs a
     * UserCenterListener before this is called.
     */
    public static void like() {
        userCenterListener.onReceiveLikeResult(true);
    }

    public static boolean isLogin() {
        return sdkFacade.isLogin();
    }

    public static void resetIdCheck() {
        sdkFacade.resetIdCheck();
    }

    public static void setIdCardVerified(final int age) {
        sdkFacade.setIdCardVerified(age);
    }

    public static int getIdCardVerifyedAge() {
        return sdkFacade.getIdCardVerifyedAge();
    }

    public static void showGameProtocolDialog() {
        sdkFacade.showGameProtocol();
    }

    public static void showPrivacyDialog() {
        sdkFacade.showPrivacy();
    }

    public static void showUserAgreementDialog() {
        sdkFacade.showUserAgreement();
    }

    /**
     * Maps a CONFIG_KEY code to a string. App id, version code, JSON version and screen size are
     * numbers turned into text, the API version is always "1", and an unknown code gives the empty
     * string. Example: getConfig(CONFIG_KEY_SCREEN_HEIGHT) on a screen 2400 pixels high returns
     * "2400".
     */
    public static String getConfig(int type) {
        switch (type) {
            case CONFIG_KEY_APP_ID: {
                return String.valueOf(SdkConfig.config().appId);
            }
            case CONFIG_KEY_LEADER_BOARD_URL: {
                return SdkConfig.config().getConf("leader_board_url", "");
            }
            case CONFIG_KEY_API_VERSION: {
                return "1";
            }
            case CONFIG_KEY_CHANNEL: {
                return SdkConfig.config().channel;
            }
            case SDK_CONFIG_KEY_JSON_VERSION: {
                return String.valueOf(SdkConfig.config().v_api);
            }
            case CONFIG_KEY_SCREEN_HEIGHT: {
                return String.valueOf(SdkEnv.env().screenHeight);
            }
            case CONFIG_KEY_SCREEN_WIDTH: {
                return String.valueOf(SdkEnv.env().screenWidth);
            }
            case CONFIG_KEY_LANGUAGE: {
                return SdkEnv.env().language;
            }
            case CONFIG_KEY_COUNTRY: {
                return SdkEnv.env().country;
            }
            case CONFIG_KEY_VERSION_CODE: {
                return String.valueOf(SdkEnv.env().versionCode);
            }
            case CONFIG_KEY_VERSION_NAME: {
                return SdkEnv.env().versionName;
            }
            case CONFIG_KEY_PACKAGE_NAME: {
                return SdkEnv.env().packageName;
            }
            case CONFIG_KEY_UUID: {
                return SdkEnv.getUUID();
            }
            default: return "";
        }
    }

    /**
     * Reads the version of any installed package by name; only the version-code and version-name
     * codes are handled. A missing package returns "0" or "0.0"; any other code returns the empty
     * string.
     */
    public static String getConfig(String packageName , int type) {
        switch (type) {
            case CONFIG_KEY_VERSION_CODE: {
                try {
                    return String.valueOf(SdkEnv.env().context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";
            }
            case CONFIG_KEY_VERSION_NAME: {
                try {
                    return String.valueOf(SdkEnv.env().context.getPackageManager().getPackageInfo(packageName, 0).versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0.0";
            }
            default: return "";
        }
    }

    /**
     * Posted through SdkEnv. The activity is checked when the task runs, so no dialog appears if
     * it is gone by then. The OK button only dismisses the dialog.
     */
    public static void alert(final String title, final String message) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    new AlertDialog.Builder(activityWeakReference.get())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            }
        });
    }

    /**
     * Finishes the given activity; nothing else is torn down here.
     */
    public static void onKill(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sends the level to the facade when one is set, and always to TapDB.
     */
    public static void UM_setPlayerLevel(int level) {
        if (sdkFacade != null) {
            sdkFacade.UM_setPlayerLevel(level);
        }
        TapDB.setLevel(level);
    }

    /**
     * The UM_ calls forward to the facade and do nothing before onCreate has set it.
     */
    public static void UM_onEvent(String eventId) {
        if (sdkFacade != null) {
            sdkFacade.UM_onEvent(eventId);
        }
    }

    public static void UM_onEvent(String eventId, String label) {
        if (sdkFacade != null) {
            sdkFacade.UM_onEvent(eventId, label);
        }
    }

    public static void UM_onEvent(String eventId, Map<String, String> parameters) {
        if (sdkFacade != null) {
            sdkFacade.UM_onEvent(eventId, parameters);
        }
    }

    public static void UM_onEventValue(String eventId, Map<String, String> parameters, int duration) {
        if (sdkFacade != null) {
            sdkFacade.UM_onEventValue(eventId, parameters, duration);
        }
    }

    public static void UM_onPageStart(String pageName) {
        if (sdkFacade != null) {
            sdkFacade.UM_onPageStart(pageName);
        }
    }

    public static void UM_onPageEnd(String pageName) {
        if (sdkFacade != null) {
            sdkFacade.UM_onPageEnd(pageName);
        }
    }

    public static void UM_startLevel(String level) {
        if (sdkFacade != null) {
            sdkFacade.UM_startLevel(level);
        }
    }

    public static void UM_failLevel(String level) {
        if (sdkFacade != null) {
            sdkFacade.UM_failLevel(level);
        }
    }

    public static void UM_finishLevel(String level) {
        if (sdkFacade != null) {
            sdkFacade.UM_finishLevel(level);
        }
    }

    public static void UM_pay(double timesOfMoney, String target, int count, double price) {
        if (sdkFacade != null) {
            sdkFacade.UM_pay(timesOfMoney, target, count, price);
        }
    }

    public static void UM_buy(String item, int count, double price) {
        if (sdkFacade != null) {
            sdkFacade.UM_buy(item, count, price);
        }
    }

    public static void UM_use(String item, int count, double price) {
        if (sdkFacade != null) {
            sdkFacade.UM_use(item, count, price);
        }
    }

    public static void UM_bonus(String bonus, int count, double price, int channelType) {
        if (sdkFacade != null) {
            sdkFacade.UM_bonus(bonus, count, price, channelType);
        }
    }

    /**
     * AES key text, set by key() during onCreate and shared by encodeParams and decodeParams.
     */
    private static String keyHash;

    /**
     * 16-byte IV used for every encryption and decryption; key() also pads short keys from it.
     */
    private static byte[] ivBytes = {0x30, 0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30};

    /**
     * Takes the keystore hash from SdkEnv and, when it has fewer than 32 characters, appends that
     * many bytes from the start of ivBytes to reach 32. Example: a 28-character hash gets the
     * first 4 bytes appended. ivBytes has 16 entries, so a hash shorter than 16 characters makes
     * arraycopy throw. A null hash is kept as null, and encodeParams and decodeParams then return
     * null.
     */
    private static void key() {
        keyHash = SdkEnv.getKeyStoreHash();
        if (keyHash != null && keyHash.length() < 32) {
            // pad the key up to 32 bytes with bytes from the IV
            int k = 32 - keyHash.length();
            byte[] tmp = new byte[k];
            System.arraycopy(ivBytes, 0, tmp, 0, k);
            keyHash += new String(tmp);
        }
        SdkLog.log("key initialized");
    }

    /**
     * Encrypts content with AES in CBC mode with PKCS5 padding, using keyHash's bytes as the key
     * and the fixed IV, and returns URL-safe Base64 without line breaks. keyHash must give 16, 24
     * or 32 bytes, otherwise init throws. Any failure returns null. Example: 5 bytes pad to one
     * 16-byte block, which encodes to 24 characters.
     */
    public static String encodeParams(String content) {
        try {
            SdkLog.log("encodeParams: " + content);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyHash.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            byte[] result = cipher.doFinal(content.getBytes());
            return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP).trim();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log("encodeParams exception: null" + e.getMessage());
            return null;
        }
    }

    /**
     * Inverse of encodeParams: it decodes the URL-safe Base64, decrypts with the same key and IV,
     * and builds a string in the platform charset. Bad Base64, a wrong key or broken padding all
     * return null.
     */
    public static String decodeParams(String content) {
        try {
            SdkLog.log("decodeParams: " + content);
            byte[] source = Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyHash.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            byte[] result = cipher.doFinal(source);
            return new String(result);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void toast(String tips) {
        showToast(tips);
    }

    /**
     * Asks the game's order server (order.query.url) whether the order is paid; without one the
     * channel's own success stands.
     */
    public static void queryPurchase(String orderId, int billId, String payload, final ResultListener listener,
            final boolean showLoading) {
        // When order.query.url is not configured, the listener gets onSuccess at once, on the
        // caller's thread.
        String url = SdkConfig.config().getString("order.query.url");
        if (url == null || "".equals(url)) {
            listener.onSuccess();
            return;
        }
        // The activity is captured now so that the same one shows and later hides the progress
        // dialog.
        final Activity activity = activityWeakReference != null ? activityWeakReference.get() : null;
        if (showLoading) {
            showProgressBar(activity);
        }
        // Form fields sent to the order server; a null orderId or payload is sent as an empty
        // string.
        FormBody.Builder body = new FormBody.Builder()
                .add("orderId", orderId != null ? orderId : "")
                .add("billId", String.valueOf(billId))
                .add("payload", payload != null ? payload : "")
                .add("appid", getConfig(CONFIG_KEY_APP_ID))
                .add("uuid", getConfig(CONFIG_KEY_UUID))
                .add("packageName", getConfig(CONFIG_KEY_PACKAGE_NAME));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so the listener must not touch
        // views directly.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (showLoading) {
                    hideProgressBar(activity);
                }
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (showLoading) {
                    hideProgressBar(activity);
                }
                try {
                    // Only a JSON body whose status equals 1 counts as paid. Any other status, a
                    // missing field or a body that is not JSON ends in onFail; {"status":0} fails
                    // and {"status":1} succeeds.
                    if (new JSONObject(response.body().string()).optInt("status") == 1) {
                        listener.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    SdkLog.log("queryPurchase: " + e.getMessage());
                }
                listener.onFail();
            }
        });
    }

    /**
     * The activity is taken from SdkEnv at the moment of the call, not when the posted toast runs.
     */
    public static final void showToast(final String message) {
        final Activity a = SdkEnv.getActivity();
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs on the UI thread of SdkEnv's activity.
     */
    public static void pauseGame() {
        SdkEnv.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkFacade.pauseGame();
            }
        });
    }

    public static void requestPhotoWritePermission() {
        sdkFacade.requestPhotoWritePermission();
    }

    public static boolean hasPhotoWritePermission() {
        return sdkFacade.hasPhotoWritePermission();
    }

    public static void openSettingPage() {
        sdkFacade.openSettingPage();
    }

    public static boolean isRecording() {
        return sdkFacade.isRecording();
    }

    public static void startRecording(TaskFeedback feedback) {
        sdkFacade.startRecording(feedback);
    }
    
    public static void pauseRecording() {
        sdkFacade.pauseRecording();
    }
    
    public static void continueRecording() {
        sdkFacade.continueRecording();
    }
    
    public static void stopRecording(TaskFeedback feedback) {
        sdkFacade.stopRecording(feedback);
    }
    
    public static boolean isRecordingSupported() {
        return sdkFacade.isRecordingSupported();
    }
    
    public static void shareRecentRecordVideo(TaskFeedback feedback) {
        sdkFacade.shareRecentRecordVideo(feedback);
    }

    /**
     * Ignores params and drops any call made within 5 seconds of the last accepted one. The time
     * is recorded after the facade call, so a call accepted at t=0 blocks further calls until
     * t=5000 ms.
     */
    public static void verifyIdCard(String params) {
        if ((System.currentTimeMillis() - lastCallTime) < (5 * 1000)) {
            return;
        }
        sdkFacade.verifyIdCard();
        lastCallTime = System.currentTimeMillis();
    }

    private static boolean verifyIdStart = false;
    private static long lastCallTime = 0L;

    /**
     * All price data from the facade as JSON text, or "{}" when it has none.
     */
    public static String getPrices() {
        JSONObject json = sdkFacade.getPaymentDatas();
        if (json != null) {
            return json.toString();
        }
        return "{}";
    }

    /**
     * Returns the entry keyed by the id's decimal text. When that key is missing, the whole price
     * map comes back instead, and "{}" only when the facade has no data. Example: getPrice(7) with
     * keys "1" and "2" returns both entries.
     */
    public static String getPrice(int id) {
        JSONObject json = sdkFacade.getPaymentDatas();
        if (json != null && json.has(String.valueOf(id))) {
            return json.optJSONObject(String.valueOf(id)).toString();
        }
        if (json != null) {
            return json.toString();
        }
        return "{}";
    }

    /**
     * Hash of the signing keystore from Utils, or the empty string when the held activity is gone.
     */
    public static String getKeyHash() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            Log.e(TAG, "Activity is not initialized, forgot onCreate?");
            return "";
        }
        return Utils.getKeyStoreHash(activity);
    }

    /**
     * The one progress dialog shared by showProgressBar and hideProgressBar; showing a new one
     * replaces any earlier dialog.
     */
    private static Dialog progress = null;
    /**
     * Dismisses the dialog on the activity's UI thread; does nothing for a null or finishing
     * activity or when no dialog was ever created. The reference is kept, so a later show
     * dismisses it again before replacing it.
     */
    public static  void hideProgressBar(Activity activity) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress == null) {
                    return;
                }
                try {
                    progress.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * groupId is not used. key is appended to a fixed URI, which is opened as a view intent on the
     * UI thread; when no app handles it, startActivity throws and a toast is shown instead.
     */
    public static void joinQQGroup(String groupId, String key) {
        final Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    toast(" 未安装手Q或安装的版本不支持");
                }
            }
        });

    }
    /**
     * Opens any URI through an implicit intent on the UI thread; a missing handler is logged and
     * not reported to the caller.
     */
    public static void startActivityFromURL(final String url) {
        final Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));

                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "startActivityFromURL exception", e);
                }
            }
        });

    }

    /**
     * A single client, created on first use and shared by later calls, with 60-second connect and
     * read timeouts.
     */
    private static OkHttpClient okHttpClient = null;
    public static OkHttpClient getOkHttpClient(){
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Replaces the shared dialog with a new borderless one that shows a large spinner on a
     * transparent background. Runs on the UI thread, is skipped for a null or finishing activity,
     * and swallows any error so that a failed dialog never stops the caller.
     */
    public static void showProgressBar(Activity activity) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    progress = new ImmersiveDialog(activity);
                    progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                    progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progress.setContentView(progressBar);
                    progress.setOwnerActivity(activity);
                    progress.show();
                }catch (Throwable throwable) {

                }
            }
        });
    }

    /**
     * Customer id stored by setUserProperty and attached as roleId by the track methods.
     */
    private static String userId = null;

    /**
     * Only the key af_customer_user_id is stored; other keys are ignored.
     */
    public static void setUserProperty(String key, String id) {
        if ("af_customer_user_id".equals(key)) {
            userId = id;
        }
    }

    /**
     * Runs the splash only when SdkConfig's channel is taptap, passing the numbers 2000 and 1000
     * unchanged to SplashImageTool.
     */
    public static void autoSplash(Activity activity, SplashImageTool.SplashImageListener listener) {
        if (CH_TAPTAP.equals(SdkConfig.config().channel)) {
            SplashImageTool.getInstance().autoSplash(activity, 2000, 1000, listener);
        }
    }

    private static final String CH_TAPTAP = "taptap";

    /**
     * Configures and starts Adjust. The debug flag selects the sandbox environment with verbose
     * logging; otherwise it uses production, suppresses logging and disables Logger. The app token
     * comes from the manifest entry parfka.appToken when that is a string, and from the literal
     * default otherwise. Any throwable is logged, so start-up continues without analytics.
     */
    public static void initAdjust(Activity activity) {
        try {
            boolean isDebug = SdkConfig.config().getBoolean("debug", false);
            ApplicationInfo appInfo = null;
            try {
                appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appToken = "parfka";
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get("parfka.appToken") instanceof String) {
                appToken = String.valueOf(appInfo.metaData.get("parfka.appToken"));
            }
            if (!isDebug) {
                Logger.disableLogging();
            }
            // The IMEI and OAID plugins are enabled before Adjust.onCreate.
            AdjustImei.readImei();
            AdjustOaid.readOaid();
            AdjustConfig config = new AdjustConfig(activity, appToken,
                isDebug ? "sandbox" : "production");
            if (isDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            } else {
                config.setLogLevel(LogLevel.SUPRESS);
            }
            // Events are sent even while the app is in the background.
            config.setSendInBackground(true);
            boolean needReturn = false;
            // The base URL from SdkConfig takes precedence over the manifest entry parfka.baseUrl;
            // when neither is a non-empty string, the library's own base URL stays. It must be set
            // before Adjust.onCreate.
            String url = SdkConfig.config().getString(SP_KEY_PARFKA_URL, null);
            if (url != null && !"".equals(url)) {
                Log.w(TAG, "use URL: " + url);
                AdjustFactory.setBaseUrl(url);
            } else {
                if (appInfo != null && appInfo.metaData != null) {
                    if (appInfo.metaData.get("parfka.baseUrl") instanceof String) {
                    url = String.valueOf(appInfo.metaData.get("parfka.baseUrl"));
                    } else {
                        needReturn = true;
                    }
                } else {
                    needReturn = true;
                }
                if (url != null && !"".equals(url) && !needReturn) {
                    Log.w(TAG, "use URL: " + url);
                    AdjustFactory.setBaseUrl(url);
                }
            }
            Adjust.onCreate(config);
        } catch (Throwable e) {
            Log.e(TAG, "init analytics exception", e);
        }
    }

    /**
     * Fluent holder for the listeners passed to onCreate; every setter returns the same instance
     * and accepts null. This class reads only the payment, user-center, URL, result and ad
     * listeners; the whole Builder is also handed to the facade.
     */
    public static class Builder {

        public PaymentSystemListener paymentResultListener;

        public PrivacyListener privacyListener;

        public IdCardVerifiedListener idCardVerifiedListener;

        public UserCenterListener userCenterListener;

        public UrlListener urlListener;
        
        public SdkResultListener sdkResultListener;

        public AdEventListener adEventListener;

        public Builder setPaymentListener(PaymentSystemListener listener) {
            this.paymentResultListener = listener;
            return this;
        }

        public Builder setPrivacyListener(PrivacyListener listener) {
            this.privacyListener = listener;
            return this;
        }

        public Builder setIdCardVerifiedListener(IdCardVerifiedListener listener) {
            this.idCardVerifiedListener = listener;
            return this;
        }

        public Builder setUserCenterListener(UserCenterListener listener) {
            this.userCenterListener = listener;
            return this;
        }

        public Builder setUrlListener(UrlListener listener) {
            this.urlListener = listener;
            return this;
        }

        public Builder setSdkResultListener(SdkResultListener listener) {
            this.sdkResultListener = listener;
            return this;
        }

        public Builder setAdEventListener(AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }
    }

}
