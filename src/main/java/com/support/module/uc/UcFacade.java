/*
 * Connects the game's generic SdkFacade calls to the UC game SDK and the NGASDK ad SDK, covering
 * login, payment, interstitial and rewarded ads, banners, ID checks, privacy dialogs and exit.
 * onCreate registers an event receiver and starts the UC SDK. login() then waits for the
 * receiver's login event, which queries an account server and settles runtime permissions. After
 * that, NGASDK is initialised and an ad object is built for each configured placement. pay() puts
 * the bill, order ID and payload in fields that the receiver's pay callbacks read, and keeps the
 * order in SharedPreferences until it completes or fails. Most calls assume SdkEnv holds the
 * current Activity and that onCreate has already run.
 */
package com.support.module.uc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.android.client.ResultListener;
import com.android.client.SdkFacade;
import com.android.client.TaskFeedback;
import com.android.client.UserCenterListener;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.norvomex.checkid.CheckIdUtil;
import com.norvomex.util.Logger;
import com.sdk.SdkConfig;
import com.support.module.gdt.auth.IvyAuthFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Eager singleton: the constructor is private and the only instance lives in _instance, so every
 * caller shares the same login, payment and banner state through Instance().
 */
public class UcFacade implements SdkFacade {

    private static final String TAG = UcFacade.class.getCanonicalName();
    private static final UcFacade _instance = new UcFacade();

    public static UcFacade Instance() {
        return _instance;
    }

    /**
     * Set in onCreate and never cleared. The payment callbacks, sendOrderCompleted and
     * showGameProtocol dereference it, so these need onCreate to have run first.
     */
    private AndroidSdk.Builder builder;
    /**
     * Created in onCreate. The lifecycle and ID-card methods forward to it and would throw
     * NullPointerException if called before onCreate.
     */
    private CheckIdUtil checkIdUtil;

    private UcFacade() {

    }


    /**
     * Profile returned by me(). The login paths fill in platform and openid, and me() hands out
     * this same object, so callers see later updates.
     */
    private final JSONObject _me = new JSONObject();
    private boolean _enabled = false;


    private int payingBillId;                               //  交易计费点ID
    private String payingOrderId;                           //  交易订单号
    private String payingPayload;                           //  交易附带透传信息
    /**
     * Guards against overlapping payments. pay() sets it, and onPayCancel, onPayFailure and
     * onPaySuccess clear it. While it is true, pay() reports a cancel for the new bill and
     * returns.
     */
    private boolean isPaying = false;
    private boolean _isLogin = false;
    private RelativeLayout mBannerView;
    private ViewManager mWindowManager;

    /**
     * Set as soon as NGASDK.init has been called, not when its callback succeeds. This way initSdk
     * runs init at most once, even if the permission path fires again after a later login.
     */
    private volatile boolean ngSdkInitialized = false;
    private SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 15)
        private void onExit(String msg) {
            Log.d(TAG, "ON_EXIT_SUCC");
            // exitApp finishes the Activity and then kills the process, so nothing after this
            // point runs.
            exitApp();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.log("SID >>> " + sid);
                    queryAccountForUC(sid);
                    // checkSelfPermission and requestPermissions exist only from API 23, hence the
                    // version gate. Older devices go straight to SDK initialisation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermission();
                    } else {
                        // API level 低于 23 时无需运行时权限
                        onRequestPermissionSuccess();
                    }
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(final String msg) {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "登陆失败： " + msg);
                    _isLogin = true;
                    try {
                        _me.put("platform", "uc");
                        _me.put("openid", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID));
                    } catch (Throwable t) {
                        Logger.error(TAG, "login exception", t);
                        AndroidSdk.debugToast("登陆失败： " + t.getMessage());
                    }

                    if(userCenterListener != null) userCenterListener.onReceiveLoginResult(true);
                }
            });
        }

        @Subscribe(event = 1)
        private void onInitSucc() {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });

        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(SdkEnv.getActivity(), ">> 初始化失败",

                            Toast.LENGTH_LONG).show();
                }
            });

        }

        @Subscribe(event = 7)
        private void onPaySucc(final Bundle bundle) {
            SdkEnv.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "此处为支付成功回调: callback data = " + bundle.getString("response"));
                }
            });
            // Runs on the receiver's calling thread, outside the posted Runnable. It reads the
            // paying* fields that pay() stored for the active order, so it reports against the
            // most recent pay() call.
            onPaySuccess(payingBillId, payingOrderId, payingPayload);

            bundle.putString("result", "00");

            Log.d(TAG, "pay succ" + bundle);
        }

        /**
         * Called back when the payment failed.
         */
        @Subscribe(event = 8)
        private void onPayFail(String error) {

            // The SDK's error text is dropped. The game only gets onPaymentFail, error code 1 is
            // logged, and the stored pending order is removed.
            SdkEnv.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //  回调发给游戏客户端
                    onPayFailure(payingBillId, payingOrderId, 1);
                }
            });
        }
    };

    /**
     * Set only when UCGameSdk.initSdk returns without AliLackActivityException, so a failed
     * attempt can be retried by a later onCreate.
     */
    private volatile boolean ucSdkInitialized = false;
    /**
     * Stored by login(). Every login outcome path calls it only when it is non-null, so a result
     * that arrives before login() is never delivered to the game.
     */
    private UserCenterListener userCenterListener = null;
    /**
     * At most one banner ad is kept. Both showBanner and closeBanner destroy the previous one
     * before dropping the reference.
     */
    private UCBannerAd ucBannerAd = null;

    /**
     * Reads the static appId, which onCreate fills in, so this must run after onCreate. debugMode
     * comes from the same config flag that turns Logger on.
     */
    private void initSdk(final Activity context, NGASDK.InitCallback initCallback) {
        if(this.ngSdkInitialized) {
            AndroidSdk.debugToast("NGSDK Already initialized, ignore");
            return;
        }
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> params = new HashMap<>();
        SdkLog.log("initialize uc appid: " + appId);
        boolean debugMode = SdkConfig.config().getBoolean("debug", false);

        params.put("appId", appId);
        params.put("debugMode", debugMode);
        ngasdk.init(context, params, initCallback);
        // The flag is set right after init is called, whatever the callback later reports, so a
        // failed init is not retried.
        this.ngSdkInitialized = true;
    }

    /**
     * Reached whether or not permissions were granted. Ads are initialised on both success and
     * failure of NGASDK, so the placements always get their ad objects built.
     */
    protected void onRequestPermissionSuccess() {
        initSdk(SdkEnv.getActivity(), new NGASDK.InitCallback() {
            @Override
            public void success() {
                AndroidSdk.debugToast("NGASDK initialize success");
                initAds();
            }

            @Override
            public void fail(Throwable throwable) {
                AndroidSdk.debugToast("NGASDK initialize failed" + throwable.getMessage());
                initAds();
            }
        });

    }

    /**
     * 登录回调 sid 后， 请求应用的 custom server 获得用户信息。
     * 进入游戏
     */
    private void queryAccountForUC(String sid) {
        // With no uc.account.url configured, or an empty sid, the else branch signs in with the
        // device UUID and reports success at once. Otherwise the server decides the outcome.
        String url = SdkConfig.config().getString("uc.account.url");
        if(url != null && !"".equals(url) && !TextUtils.isEmpty(sid)) {
            String appid = AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_APP_ID);
            String uuid = AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID);
            String channel = AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_CHANNEL);
            // A null channel is sent as an empty string. sid goes through String.valueOf, and the
            // other fields are passed exactly as AndroidSdk.getConfig returns them.
            FormBody.Builder bodyBuilder = new FormBody.Builder()
                    .add("sid", String.valueOf(sid))
                    .add("appid", appid)
                    .add("uuid", uuid)
                    .add("packageName", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_PACKAGE_NAME))
                    .add("channel", channel != null ? channel : "");
            Logger.debug(TAG, ">>> " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .post(bodyBuilder.build()).build();

            // OkHttp runs these callbacks on a worker thread, not the UI thread, so the listener
            // calls and _isLogin writes below happen off the main thread.
            AndroidSdk.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AndroidSdk.debugToast("游戏账号服务器接口异常， 登陆失败！");
                    _isLogin = false;
                    if(userCenterListener != null) userCenterListener.onReceiveLoginResult(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    AndroidSdk.debugToast("获得游戏服务器账号接口信息" + resp);
                    try {
                        JSONObject json = new JSONObject(resp);
                        // Only status 1 counts as success. For example,
                        // {"status":1,"accountId":"a1"} makes openid "a1". A missing status reads
                        // as 0 through optInt, and a body that is not JSON ends in the catch; both
                        // fall through to the failure report.
                        if(json.optInt("status") == 1) {
                            _isLogin = true;
                            _me.put("openid", json.optString("accountId"));
                            _me.put("platform", "uc");
                            if(userCenterListener != null) userCenterListener.onReceiveLoginResult(true);
                            return;
                        }

                    } catch (Throwable t) {
                        AndroidSdk.debugToast("账号信息异常" + t.getMessage());
                    }
                    _isLogin = false;

                    if(userCenterListener != null) userCenterListener.onReceiveLoginResult(false);
                }
            });
        } else {
            try {
                // Device-account fallback: the UUID stands in as openid, and login is reported as
                // successful even if filling _me throws.
                _me.put("openid", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID));
                _me.put("platform", "uc");
                _isLogin = true;
            } catch (Exception e) {
                Logger.error(TAG, "error sign in", e);
            }
            _isLogin = true;
            if(userCenterListener != null) userCenterListener.onReceiveLoginResult(true);
            AndroidSdk.debugToast("账号服务器未设置，将设备账号登陆。");
        }
    }

    /**
     * Builds the receipt JSON for the new_pay_callback path. The cp order ID fills receipt,
     * purchaseToken and transactionIdentifier, and the price fields are added only when the bill
     * has a fee entry. Any exception is caught and printed, so the game then gets no success
     * callback.
     */
    private void sendOrderCompleted(int billId, String payload, String orderId) {
        try {
            JSONObject data = new JSONObject();
            data.put("receipt", orderId);
            data.put("signature", "");
            data.put("purchaseToken", orderId);
            data.put("purchaseTime", "");
            data.put("country", "CN");
            data.put("platform", "uc");
            data.put("payId",  billId);
            data.put("payload", payload);
            data.put("appid", SdkConfig.config().appId);
            data.put("transactionIdentifier", orderId);
            data.put("package", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_PACKAGE_NAME));
            data.put("uuid", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID));

            // Fees are keyed by the bill ID as a string; for example, bill 3 looks up "3".
            SdkConfig.PaymentEntity.FeeEntity fe = SdkConfig.config().payment.fees.get(String.valueOf(billId));
            if(fe != null) {
                data.put("price_amount", fe.price_amount);
                data.put("currency", fe.currency);
                data.put("price", fe.price);
                data.put("name", fe.title);
            }

            builder.paymentResultListener.onPaymentSuccessWithPayloadAndOrderInfo(billId, payload, data.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void ucSdkInit(Activity activity) {
        if(this.ucSdkInitialized) {
            AndroidSdk.debugToast("UC SDK已经初始化");
            return;
        }
        // gameId is stored in config as a string. Integer.parseInt throws NumberFormatException
        // when it is missing or not numeric, and that exception is not caught here, so it leaves
        // onCreate. The orientation is fixed to portrait.
        int gameId = Integer.parseInt(SdkConfig.config().getString("gameId"));
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameId);
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams params = new SDKParams();
        params.put("gameParams", gameParamInfo);

        try {
            UCGameSdk.defaultSdk().initSdk(activity, params);
            this.ucSdkInitialized = true;
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            AndroidSdk.debugToast("UC SDK初始化失败 ： " + e.getMessage());
        }
    }

    /**
     * Builds ad objects keyed by placement ID and shows nothing. A placement listed twice keeps
     * only the object built last, and placements not listed under fulls or videos are unknown to
     * showFullAd and showRewardAd.
     */
    private void initAds() {
        Map<String, SdkConfig.AdEntity> fulls = SdkConfig.config().fulls;
        if (fulls != null && fulls.size() > 0)
            for (SdkConfig.AdEntity adEntity : fulls.values()) {
                for (SdkConfig.AdEntity.PlacementEntity placement : adEntity.ads) {
                    buildAndLoadFullAd(placement.placeId);
                }
            }
        Map<String, SdkConfig.AdEntity> videos = SdkConfig.config().videos;
        if (videos != null && videos.size() > 0)
            for (SdkConfig.AdEntity adEntity : videos.values()) {
                for (SdkConfig.AdEntity.PlacementEntity placement : adEntity.ads) {
                    loadAndBuildRewardVideoAd(placement.placeId);
                }
            }
    }

    /**
     * Filled in onCreate from data.ucappid. NGASDK init and every ad object use it, so anything
     * created before onCreate would get null.
     */
    private static String appId = null;

    @Override
    public void onCreate(Activity activity, JSONObject extra, AndroidSdk.Builder builder) {
        // builder and checkIdUtil are set first, because everything after this may rely on them.
        // The receiver is registered before ucSdkInit so that no init or login event is missed.
        this.builder = builder;
        this.checkIdUtil = new CheckIdUtil(activity, builder.idCardVerifiedListener, this);

        SdkLog.log("UcFacade OnCreate called");
        if(SdkConfig.config().getBoolean("debug", false)) {
            Logger.enableLogging();
        } else {
            Logger.disableLogging();
        }
        appId = SdkConfig.config().getConf("data").optString("ucappid");
        AndroidSdk.initAdjust(activity);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ucSdkInit(activity);
    }

    /**
     * Requests only the permissions still missing. The result comes back through
     * onRequestPermissionsResult under request code 1024, which must stay equal to the code
     * checked there.
     */
    private void checkAndRequestPermission() {
        Activity activity = SdkEnv.getActivity();
        List<String> lackedPermission = new ArrayList<>();
        for(String perm : getNecessaryPermissions()) {
            if(activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(perm);
            }
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            onRequestPermissionSuccess();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            activity.requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Static, so they outlive a single Activity. Adding a placement ID again replaces the earlier
     * ad object without destroying it.
     */
    private static Map<String, UCInsertAd> interstitialAdManagerMap = new HashMap<>();
    private static Map<String, UCVideoAd> rewardedVideoAdManagerMap = new HashMap<>();

    private void buildAndLoadFullAd(String placeId) {
        // Stores the new interstitial under its placement ID so that showFullAd can find it later.
        UCInsertAd full = new UCInsertAd(appId, placeId);
        interstitialAdManagerMap.put(placeId, full);

    }

    private void loadAndBuildRewardVideoAd(String placeId) {
        // Stores the new rewarded video under its placement ID so that showRewardAd can find it
        // later.
        UCVideoAd v = new UCVideoAd(appId, placeId);
        rewardedVideoAdManagerMap.put(placeId, v);
    }

    @Override
    public void sdkInitialized(Context context) {

    }

    @Override
    public void login(UserCenterListener listener) {
        SdkLog.log("game login: begin");
        try {
            // The listener is stored before the SDK call so the receiver's login handlers can
            // report to it. The caught exceptions below are only logged, so in those cases the
            // listener hears nothing.
            this.userCenterListener = listener;
            UCGameSdk.defaultSdk().login(SdkEnv.getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            AndroidSdk.debugToast("登陆失败" + e.getMessage());
        }
    }

    @Override
    public void logout() {
        // Clears only the local flag. _me keeps the last openid, and the UC SDK is not told about
        // the logout.
        _isLogin = false;
    }

    @Override
    public boolean isLogin() {
        return _isLogin;
    }

    @Override
    public JSONObject getConfig() {
        return null;
    }

    @Override
    public JSONObject me() {
        Logger.debug(TAG, "me() >>> " + _me.toString());
        return _me;
    }

    @Override
    public JSONObject getPaymentDatas() {
        return SdkConfig.config().getPaymentDatas();
    }

    @Override
    public JSONObject getPaymentData(int billId) {
        return null;
    }

    @Override
    public void query(int billId) {
        // Pending orders are stored as keys of the form billId:orderId. A negative billId
        // processes all of them; any other value processes only the first match for that bill. For
        // example, key 3:req_123 splits into bill 3 and order req_123.
        SharedPreferences share = SdkEnv.context().getSharedPreferences(UNCHECK_PAYREQUESTID_FILE, Context.MODE_PRIVATE);
        Map<String, ?> all = share.getAll();
        int count = 0;
        for(Map.Entry entry : all.entrySet()) {
            if(entry == null) continue;
            Object value = entry.getValue();
            // Only Boolean false marks an order as still pending. Any other value, including true,
            // is skipped.
            if(value == null || !(value instanceof Boolean) || ((Boolean)value)) continue;
            String keyValue = (String) entry.getKey();

            String[] arr = keyValue.split(":");
            int id = Integer.parseInt(arr[0]);
            if(billId < 0) {
                query(id, arr[1]);
            } else {
                if(billId == id) {
                    query(id, arr[1]);
                    break;
                }
            }
            count++;
        }

        if(count == 0) SdkLog.log("Process query: no pay to check");
    }

    /**
     * Processing only removes the order from both preference files. No server check is made here.
     */
    private void query(int billId, String requestId) {
        if(requestId == null) return;
        removeCacheRequestId(billId, requestId);
    }

    private void addRequestIdToCache(int billId, String requestId) {
        SharedPreferences share = SdkEnv.context().getSharedPreferences(UNCHECK_PAYREQUESTID_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Written as false, which is the exact value query() treats as pending.
        editor.putBoolean(billId + ":" + requestId, false).apply();
    }

    private void removeCacheRequestId(int billId, String requestId) {
        SharedPreferences share = SdkEnv.context().getSharedPreferences(UNCHECK_PAYREQUESTID_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // The same billId:orderId key is removed from the pending file and from the payload file,
        // so the two files stay in step.
        editor.remove(billId + ":" + requestId).apply();

        SharedPreferences payload = SdkEnv.context().getSharedPreferences(PAYLOAD_FILE, Context.MODE_PRIVATE);
        editor  = payload.edit();
        editor.remove(billId + ":" + requestId).apply();
    }

    @Override
    public int pay(int billId, String payload) {
        // An unknown bill is rejected before isPaying is touched, so it never blocks later
        // payments.
        if(!SdkConfig.config().payment.fees.containsKey(String.valueOf(billId))) return -1;
        try {
            if(isPaying) {
                if(builder.paymentResultListener != null) {
                    builder.paymentResultListener.onPaymentCanceled(billId);
                }
                SdkLog.log("[pay] 提交支付取消，请等待上次支付完成！" + billId);
                return -1;
            }

            // Set before the config check, because every failure path below goes through
            // onPayFailure, which clears it again.
            isPaying = true;
            //  Step 1 : Check the charge item config by merchant side.
            if (SdkConfig.config().payment == null
                    || !SdkConfig.config().payment.fees.containsKey(String.valueOf(billId))) {
                onPayFailure(billId, null, -1);
                SdkLog.log("[pay] 该计费点没有配置或者没有数据，请检查！" + billId);
                return -1;
            }

            SdkConfig.PaymentEntity.FeeEntity fee = SdkConfig.config().payment.fees.get(String.valueOf(billId));
            //  Step 2 : build a order ID for tracing the payment
            String orderId = "req_" + System.currentTimeMillis();
            //  Step 3 : set payment data.
            SDKParams params = new SDKParams();
            params.put("app_name", SdkConfig.config().getString("appName"));
            params.put("product_name", fee.title);
            // The amount sent is String.valueOf of the configured price_amount, not the display
            // price.
            params.put("order_amount", String.valueOf(fee.price_amount));
            params.put("attach_info", payload);
            params.put("cp_order_id", orderId);
            String notifyUrl = SdkConfig.config().getString("order.notify.url");
            // notify_url is set only when configured. When absent, the key is left out of params
            // entirely rather than sent empty.
            if(notifyUrl != null && !"".equals(notifyUrl)) {
                params.put("notify_url", notifyUrl);
            }

            try {
                // These fields are set before the SDK call because the receiver's pay handlers
                // read them to know which order finished.
                this.payingBillId = billId;
                this.payingOrderId = orderId;
                this.payingPayload = payload;

                // save in progress user pay
                if(payload != null) {
                    // The payload is kept under the same billId:orderId key and is removed
                    // together with the pending entry.
                    SdkEnv.context().getSharedPreferences(PAYLOAD_FILE, Context.MODE_PRIVATE).edit()
                            .putString(billId + ":" + orderId, payload).apply();
                }
                UCGameSdk.defaultSdk().pay(SdkEnv.getActivity(), params);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "charge failed - Exception: " + e.toString() + "\n");
                onPayFailure(billId, orderId, 100);
                return -1;
            }
            // The order is recorded as pending only after UCGameSdk.pay returns without throwing.
            // The thrown case already went through onPayFailure.
            addRequestIdToCache(billId, orderId);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            onPayFailure(billId, null, -2);
        }
        return -1;
    }

    @Override
    public int pay(int billId) {
        return pay(billId, null);
    }

    /**
     * Tells the game about the cancel, then resets the paying state and drops the stored order.
     */
    private void onPayCancel(int billId, String requestId) {
        if(builder.paymentResultListener != null) {
            builder.paymentResultListener.onPaymentCanceled(billId);
            SdkLog.log("[pay] 提交支付取消！" + billId);
        }
        payingBillId = 0;
        payingOrderId = null;
        isPaying = false;
        removeCacheRequestId(billId, requestId);
    }

    /**
     * The paying state and stored order are always cleared, even with no listener. When requestId
     * is null, the key built is, for example, "3:null", which matches no real order.
     */
    private void onPayFailure(int billId, String requestId, int errorCode) {
        if(builder.paymentResultListener != null) {
            builder.paymentResultListener.onPaymentFail(billId);
            String msg = "[pay] 提交支付失败！" + billId + ", errorCode = " + errorCode;
            SdkLog.log(msg);
            Log.e("pay", msg);
        }
        payingBillId = 0;
        payingOrderId = null;
        removeCacheRequestId(billId, requestId);
        isPaying = false;
    }

    private void onPaySuccess(int bill, String reqId, String payload) {
        // Confirms the order through AndroidSdk.queryPurchase before telling the game. isPaying is
        // cleared right after the query starts, not when it finishes, so a new pay() can begin
        // while the check is in flight.
        AndroidSdk.queryPurchase(reqId, bill, payload, new ResultListener() {

            @Override
            public void onSuccess() {
                if(builder.paymentResultListener != null) {
                    // new_pay_callback picks the receipt-JSON callback. Otherwise the payload
                    // variant is used only when a payload exists.
                    if(SdkConfig.config().getBoolean("new_pay_callback", false)) {
                        sendOrderCompleted(bill, payload, reqId);
                    } else {
                        if(payload != null) {
                            builder.paymentResultListener.onPaymentSuccessWithPayload(bill, payload);
                        } else {
                            builder.paymentResultListener.onPaymentSuccess(bill);
                        }
                    }

                    Logger.debug(TAG, "[pay] 提交支付成功！" + bill);
                }
                removeCacheRequestId(bill, reqId);
            }

            @Override
            public void onFail() {
                AndroidSdk.debugToast("支付校验错误, 支付成功回调，但未能查询订单成功!");
                // Goes through the failure path with code 9000, which also clears the stored
                // order.
                onPayFailure(bill, reqId, 9000);
            }
        }, false);
        isPaying = false;
    }

    @Override
    public void pauseGame() {

    }

    @Override
    public void resetIdCheck() {
        checkIdUtil.reset();
    }

    @Override
    public void verifyIdCard() {
        checkIdUtil.displayVerifyDialog();
    }

    @Override
    public int getIdCardVerifyedAge() {
        return checkIdUtil.getIdCardVerifyedAge();
    }

    @Override
    public void setIdCardVerified(int age) {
        checkIdUtil.markVerified(age);
    }

    @Override
    public void showGameProtocol() {
        IvyAuthFacade.getInstance().showGameProtocol(SdkEnv.getActivity(), builder.privacyListener);
    }

    @Override
    public void showPrivacy() {
        IvyAuthFacade.getInstance().showPrivacyOrUserAgreementDialog(SdkEnv.getActivity(), true, null);
    }

    @Override
    public void showUserAgreement() {
        IvyAuthFacade.getInstance().showPrivacyOrUserAgreementDialog(SdkEnv.getActivity(), false, null);
    }

    public void savePlayerInfo(String sid, String gameRole, String server, String ext) {

    }

    @Override
    public boolean hasPlatformQuit() {
        // Returning true tells the caller that exit is handled by this platform, through onQuit.
        return true;
    }

    public void destroy() {
        // Kills the process directly, without finishing the Activity or unregistering the
        // receiver.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean hasEnabled() {
        return this._enabled;
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        checkIdUtil.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        checkIdUtil.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        checkIdUtil.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IvyAuthFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showBanner(String apId, int position) {
        Activity activity = SdkEnv.getActivity();
        // Kept in a field so closeBanner removes the container through the same manager.
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Unlisted positions keep the bottom-centre default. For example, POS_RIGHT_TOP gives
        // TOP|RIGHT and POS_CENTER gives CENTER.
        switch (position) {
            case AndroidSdk.POS_LEFT_TOP:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case AndroidSdk.POS_LEFT_BOTTOM:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case AndroidSdk.POS_CENTER_TOP:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case AndroidSdk.POS_CENTER:
                gravity = Gravity.CENTER;
                break;
            case AndroidSdk.POS_RIGHT_TOP:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case AndroidSdk.POS_RIGHT_BOTTOM:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        // The old container is detached first, so only one banner window exists at a time.
        if(mBannerView != null && mBannerView.getParent() != null) {
            mWindowManager.removeView(mBannerView);
        }
        mBannerView = new RelativeLayout(activity);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the game window beneath the banner.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = gravity;
        mWindowManager.addView(mBannerView, lp);

        if(ucBannerAd != null) {
            ucBannerAd.destroy();
            ucBannerAd = null;
        }
        // The new ad renders into the fresh container that was just added to the window.
        ucBannerAd = new UCBannerAd(appId, apId, mBannerView);
    }

    @Override
    public void closeBanner() {
        // Also clears any banner group tagged VIEWTAG_BANNER_AD in the decor view, then destroys
        // the UC ad and detaches the window container. The getParent check keeps a second close
        // from removing a view that is already gone.
        FrameLayout decorView = (FrameLayout)SdkEnv.getActivity().getWindow().getDecorView();
        ViewGroup group = (ViewGroup) decorView.findViewWithTag(AndroidSdk.VIEWTAG_BANNER_AD);
        if(group != null) {
            group.removeAllViews();
            group.setVisibility(View.INVISIBLE);
        }

        if(ucBannerAd != null) {
            ucBannerAd.destroy();
            ucBannerAd = null;
        }
        if(mBannerView != null && mBannerView.getParent() != null) {
            mWindowManager.removeView(mBannerView);
        }
    }

    public void onDestroy() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The receiver is unregistered before the ID-check and auth helpers are torn down.
        onDestroy();
        checkIdUtil.onDestroy(activity);
        IvyAuthFacade.getInstance().onDestroy();
    }

    /**
     * An empty result array counts as all granted, since no entry is DENIED.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches continue initialisation. A denial, or a different request code, only adds
        // a toast before NGASDK and ads start.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            // 开启游戏逻辑
            onRequestPermissionSuccess();
        } else {
            // 权限未全部授予：提示用户后仍继续初始化
            Toast.makeText(SdkEnv.getActivity(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            onRequestPermissionSuccess();
        }
    }

    @Override
    public void showRewardAd(String placeId, AdListener adListener) {
        // An unknown placement does nothing, and the listener is never called.
        UCVideoAd v = rewardedVideoAdManagerMap.get(placeId);
        if(v != null) {
            v.setListener(adListener);
            v.show();
        }
    }

    @Override
    public void loadFullAd(String placeId, AdListener adlistener) {

    }

    @Override
    public void showFullAd(String placeId, AdListener adlistener) {
        // Same lookup as for rewarded ads: an unknown placement is ignored silently.
        UCInsertAd f = interstitialAdManagerMap.get(placeId);
        if(f != null) {
            f.setListener(adlistener);
            f.show();
        }
    }

    @Override
    public void onQuit() {
        try {
            // The UC exit flow reports back through the receiver's exit handlers. If the call
            // throws, the app exits directly.
            UCGameSdk.defaultSdk().exit(SdkEnv.getActivity(), null);
        } catch (Exception e) {
           e.printStackTrace();
           this.exitApp();
        }

    }

    @Override
    public void track(String name) {

    }

    @Override
    public void track(String name, String eventToken) {

    }

    @Override
    public void track(String name, String label, String eventToken, int revenue) {

    }

    @Override
    public void track(String name, Map<String, Object> data) {

    }

    @Override
    public void openSettingPage() {

    }

    @Override
    public boolean hasPhotoWritePermission() {
        return false;
    }

    @Override
    public void requestPhotoWritePermission() {

    }

    @Override
    public void shareRecentRecordVideo(TaskFeedback taskFeedback) {

    }

    @Override
    public boolean isRecordingSupported() {
        return false;
    }

    @Override
    public void startRecording(TaskFeedback taskFeedback) {

    }

    @Override
    public void pauseRecording() {

    }

    @Override
    public void continueRecording() {

    }

    @Override
    public void stopRecording(TaskFeedback taskFeedback) {

    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean hasRewardAd(String placeId) {
        return true;
    }

    public void closeNativeBanner(String placeId) {

    }

    @Override
    public void onPrivacyPolicyAgreed() {

    }

    public void showNativeBanner(String placeId, int position, int offsetY) {

    }

    private void exitApp() {

        // The Activity is finished before the process is killed, so its finishing starts before
        // termination.
        SdkEnv.getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected List<String> getNecessaryPermissions() {
        int ver = android.os.Build.VERSION.SDK_INT;
        // Above API 28, READ_PHONE_STATE is left out. For example, API 29 requests two permissions
        // and API 28 requests three.
        if (ver > 28) {
            return Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            return Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void initPayment() {
    }

    /**
     * Holds payloads as strings under billId:orderId keys.
     */
    private static final String PAYLOAD_FILE = "pay_payload_bills";
    /**
     * Holds pending orders as Boolean false under the same billId:orderId keys.
     */
    private static final String UNCHECK_PAYREQUESTID_FILE = "pay_request_ids";
}
