/*
 * Shows a third-party login chooser and the game's agreement and privacy dialogs, then resolves a
 * per-platform user openid for the host game. startAuth stores the configuration and listener and
 * opens IvyAuthLoginDialog. A selection goes through judgeAuth, which reuses a cached openid
 * unless forced, and otherwise starts the QQ, WeChat, Weibo or TapTap flow. Platform results come
 * back through onActivityResult, onReceiveWeChatIntent and onReceiveWeChatCallback, or through SDK
 * callbacks, and every success ends in handleOnSuccessAuth. All state lives in one shared
 * instance, so startAuth must run before the other entry points, and the host must forward
 * activity results and WeChat intents and call onDestroy.
 */
package com.support.module.gdt.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.checkid.CheckIdDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.support.module.gdt.auth.util.AuthHttpUtil;
import com.support.module.gdt.auth.view.IvyAuthLoginDialog;
import com.taptap.sdk.CallBackManager;
import com.taptap.sdk.LoginManager;
import com.taptap.sdk.LoginResponse;
import com.taptap.sdk.TapTapLoginCallback;
import com.taptap.sdk.TapTapSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Single shared instance; the selected platform, the listener, the dialog and the lazily created
 * SDK clients all persist between startAuth calls.
 */
public class IvyAuthFacade {
    private final static String TAG = IvyAuthFacade.class.getName();
    private final static String TapTap_Auth_Url = "https://openapi.taptap.com/account/profile/v1";
    private final static String WeChat_Auth_Url = "https://api.weixin.qq.com/sns/oauth2";
    /**
     * Comma-separated permission list handed to Weibo's AuthInfo when the Weibo client is first
     * created.
     */
    private final static String WeiBo_SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private final static int WeiBo_Auth_Request_Code = 32973;
    /**
     * Filled with AuthPlatform.name(), so WeChat gives the preference key "ivy_WeChat_openid",
     * stored in the "ivy_auth" preferences file.
     */
    private final static String PLATFORM_OPEN_ID_SAVE_KEY = "ivy_%s_openid";
    private static final String PRIVACY_HTML_FILE = "privacy.html"; //隐私保护指引
    private static final String USER_AGREEMENT_HTML_FILE = "user_agreement.html";//游戏许可及服务协议
    /**
     * Platform credentials stay empty strings until startAuth copies them from the configuration
     * JSON, so every auth flow needs startAuth to have run first.
     */
    private String QQ_App_Id = "";
    private String WeChat_App_Id = "";
    private String WeChat_App_Secret = "";
    private String WeiBo_App_Key = "";
    private String WeiBo_Redirect_Url = "";
    private String TapTap_Client_Id = "";
    /**
     * Set only by startAuth: a channel name of "taptap" in any letter case selects TapTap, and any
     * other name selects HaoYou.
     */
    private IvyChannelStyle channelStyle = IvyChannelStyle.TapTap;

    /**
     * Enum-held singleton: the facade is built once, when the enum class is initialised on the
     * first getInstance call.
     */
    private enum Singleton {
        INSTANCE;

        private final IvyAuthFacade instance;

        Singleton() {
            instance = new IvyAuthFacade();
        }

        private IvyAuthFacade getInstance() {
            return instance;
        }
    }

    /**
     * Holds the activity weakly so the long-lived singleton does not keep it alive; it is replaced
     * on every startAuth.
     */
    private WeakReference<Context> context;

    private Tencent qqClient;

    private IWXAPI weChatClient;

    /**
     * Refreshes the WeChat registration whenever the WeChat refresh broadcast arrives; it is
     * registered together with the client and removed in onDestroy.
     */
    private BroadcastReceiver weChatBroadcastReceiver;

    private IWBAPI weiBoClient;

    /**
     * Set by the dialog callback before judgeAuth runs, and read by every later listener callback,
     * so results are always reported against the most recent selection.
     */
    private AuthPlatform currentSelectedAuthPlatform;

    private IvyAuthLoginDialog ivyAuthLoginDialog;

    private IvyAuthListener ivyAuthListener;

    /**
     * Created once and reused for every TapTap login; onActivityResult feeds it results for
     * request code 10.
     */
    private final CallBackManager taptapCallBackManager = CallBackManager.Factory.create();

    /**
     * Defaults to true until startAuth replaces it with isDebug, so logging stays on for any calls
     * made before that.
     */
    private boolean logSwitch = true;

    private IvyAuthFacade() {

    }

    public static IvyAuthFacade getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    private void logI(String text) {
        if (logSwitch) {
            Log.i(TAG, text);
        }
    }

    private void logE(String text) {
        if (logSwitch) {
            Log.e(TAG, text);
        }
    }

    private void logE(String text, Throwable e) {
        if (logSwitch) {
            Log.e(TAG, text, e);
        }
    }

    /**
     * Builds the consent dialog. Agree and refuse dismiss it and then call onAccept or onRefuse,
     * while the two highlighted titles in the body open the full document dialogs.
     */
    public void showGameProtocol(Context context, IvyProtocolListener listener){
        final SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append("点击查看《晨星屿游戏许可及服务协议》和《隐私政策》");
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#00FF00"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#00FF00"));
        // Offsets 4 to 18 span the first bracketed title, 《 at index 4 through 》 at index 17,
        // because the end offset is exclusive. Clicking it opens the user agreement, since false
        // selects that file.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IvyAuthFacade.getInstance().showPrivacyOrUserAgreementDialog(context, false, null);
            }
        }, 4, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(span1, 4, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Offsets 19 to 25 cover the second bracketed title, 《隐私政策》 at indices 19 to 24, and true
        // opens the privacy document.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IvyAuthFacade.getInstance().showPrivacyOrUserAgreementDialog(context, true, null);
            }
        }, 19, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(span2, 19, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Both texts go into the dialog: the fixed notice as the message and the clickable span
        // text as the content.
        new CheckIdDialog(context)
                .setTvMsg( true,"请您使用本游戏前仔细阅读并同意《晨星屿游戏许可及服务协议》和《隐私政策》,如您拒绝,将无法进入游戏." )
                .setTvContent( true, sp )
                .setBtCancel( true, "拒绝" )
                .setBtConfirm( true, "同意" )
                .setListener( new CheckIdDialog.OnCheckIdListener() {
                    @Override
                    public void onConfirm(CheckIdDialog dialog) {
                        dialog.dismiss();
                        if(listener != null){
                            listener.onAccept();
                        }
                    }

                    @Override
                    public void onCancel(CheckIdDialog dialog) {
                        dialog.dismiss();
                        if(listener != null){
                            listener.onRefuse();
                        }
                    }
                }).show();
    }

    /**
     * 弹框展示游戏隐私协议或者用户协议
     * @param isGamePrivacy 是否为游戏隐私协议，true为游戏隐私协议，false为用户协议
     * @param closeDialogListener 关闭按钮点击的回调
     */
    public void showPrivacyOrUserAgreementDialog(Context context, boolean isGamePrivacy, View.OnClickListener closeDialogListener) {
        // The title, the asset file and the error text all follow isGamePrivacy: true gives
        // privacy.html and false gives user_agreement.html.
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle(isGamePrivacy ? "隐私保护指引概要" : "晨星屿游戏许可及服务协议");
        WebView view = new WebView(context);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String errorHtml = String.format("<p>file assets/%s not exist!</p>", isGamePrivacy ? PRIVACY_HTML_FILE : USER_AGREEMENT_HTML_FILE);
        // Falls back to a short inline HTML error naming the missing asset, so the dialog still
        // opens even when the file is not bundled.
        String html = isFileExists(context, isGamePrivacy ?  PRIVACY_HTML_FILE: USER_AGREEMENT_HTML_FILE) ? getFromAssets(context, isGamePrivacy ?  PRIVACY_HTML_FILE:USER_AGREEMENT_HTML_FILE) : errorHtml;
        view.loadData(html, "text/html", "utf-8");
        // Returning false makes link clicks load inside this WebView rather than being handed
        // elsewhere.
        view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        builder.setView(view);
        // The close button dismisses first and then calls the optional listener, passing the
        // WebView as the clicked view.
        builder.setNegativeButton("关闭", (dialog, which) -> {
            dialog.dismiss();
            if(closeDialogListener!=null){
                closeDialogListener.onClick(view);
            }
        });
        builder.show();
    }

    /**
     * 检查指定文件assets/目录下的文件是否存在
     * @param context 上下文
     * @param fileName 文件名称
     */
    private boolean isFileExists(Context context, String fileName) {
        // Lists only the assets root (""), so a file inside an asset subfolder is never found; an
        // IOException also returns false.
        AssetManager assetManager = context.getAssets();
        try {
            String[] names = assetManager.list("");
            for (int i = 0; i < names.length; i++)
            {
                // The name is trimmed before comparison, so "privacy.html " still matches, but the
                // listed names are compared as they are.
                if (names[i].equals(fileName.trim()))
                {
                    System.out.println(fileName+"存在");
                    return true;
                }

            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * 读取assets/目录下的文件，默认为UTF-8编码
     * @param context 上下文
     * @param fileName 文件名称
     */
    public String getFromAssets(Context context, String fileName) {
        // Any failure to open or read prints the stack trace and returns an empty string, which
        // the WebView then shows as a blank page.
        try (InputStreamReader input = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader reader = new BufferedReader(input)) {
            String line;
            String result="";
            // readLine strips line terminators, so lines are joined with no separator: "<p>a</p>"
            // and "<p>b</p>" become "<p>a</p><p>b</p>".
            while ((line = reader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Entry point for a login. It loads credentials and the channel, checks the listener and shows
     * the chooser unless one is already on screen. A second call while the dialog shows still
     * reloads the configuration and replaces the listener, but keeps the dialog and the
     * isForceAuth captured when that dialog was created.
     */
    public void startAuth(Activity activity, JSONObject configuration, String channelName, boolean isForceAuth, boolean isShowAnonymous, boolean isShowHaoyou, boolean isDebug, IvyAuthListener listener) {
        context = new WeakReference<>(activity);
        try{
            // optString yields an empty string for a missing key, so an absent credential surfaces
            // later as a failed platform call rather than here.
            QQ_App_Id = configuration.optString("qq_app_id");
            WeChat_App_Id = configuration.optString("wechat_app_id");
            WeChat_App_Secret = configuration.optString("wechat_app_secret");
            WeiBo_App_Key = configuration.optString("weibo_app_key");
            WeiBo_Redirect_Url = configuration.optString("weibo_redirect_url");
            TapTap_Client_Id = configuration.optString("taptap_client_id");
            logSwitch = isDebug;
            // A null channelName throws inside this try and is only logged, so channelStyle keeps
            // its previous value, TapTap by default.
            switch (channelName.toLowerCase()){
                case "taptap":
                    channelStyle = IvyChannelStyle.TapTap;
                    break;
                default:
                    channelStyle = IvyChannelStyle.HaoYou;
                    break;
            }
        } catch (Throwable th){
            th.printStackTrace();
            logE("parse thirdlogin from conf exist exception: ", th);
        }

        // The check comes after the configuration parse, so a null listener still overwrites the
        // stored credentials before the exception is thrown.
        if (listener == null) {
            throw new IllegalArgumentException("need auth listener!");
        }
        ivyAuthListener = listener;
        if (ivyAuthLoginDialog == null || !ivyAuthLoginDialog.isShowing()) {
            // Each selection records the platform, reports onStartAuth and then decides between
            // the cache and a live login.
            ivyAuthLoginDialog = new IvyAuthLoginDialog(context.get(), isShowAnonymous, isShowHaoyou, channelStyle, authPlatform -> {
                currentSelectedAuthPlatform = authPlatform;
                ivyAuthListener.onStartAuth(authPlatform);
                judgeAuth(isForceAuth);
            });
            ivyAuthLoginDialog.show();
        }
    }

    /**
     * With isForceAuth the cache is skipped entirely; otherwise a stored non-blank openid
     * completes the login without contacting the platform.
     */
    private void judgeAuth(boolean isForceAuth) {
        if (isForceAuth) {
            logI("openid not cached,start obtain!");
            startPlatformAuth();
            return;
        }

        String openid = getCachedPlatformOpenId(currentSelectedAuthPlatform);
        // The preference lookup defaults to "", so a platform never cached yields length 0 after
        // trimming and falls through to a live login.
        if (openid != null && openid.trim().length() > 0) {
            logI("get openid from cache: " + openid);
            handleOnSuccessAuth(openid);
        } else {
            logI("openid not cached,start obtain!");
            startPlatformAuth();
        }
    }

    /**
     * Dispatches on the selected platform. Each platform branch starts an asynchronous flow whose
     * result reaches handleOnSuccessAuth or the listener later.
     */
    private void startPlatformAuth() {
        switch (currentSelectedAuthPlatform) {
            case QQ:
                authWithQQ();
                break;
            case WeChat:
                authWithWeChat();
                break;
            case WeiBo:
                authWithWeiBo();
                break;
            case TapTap:
                authWithTaptap();
                break;
            // Anonymous never produces an openid: it only notifies the listener and closes the
            // chooser.
            case Anonymous:
                ivyAuthListener.onSelectedAnonymous();
                if (ivyAuthLoginDialog != null && ivyAuthLoginDialog.isShowing()) {
                    ivyAuthLoginDialog.dismiss();
                }
                break;
        }
    }

    /**
     * The QQ client is created once with the app id from startAuth. The login result returns
     * through onActivityResult, which hands it to iUiListener.
     */
    private void authWithQQ() {
        if (qqClient == null) {
            qqClient = Tencent.createInstance(QQ_App_Id, context.get(), "tencent");
        }
        qqClient.login((Activity) context.get(), "get_simple_userinfo", iUiListener);
    }

    /**
     * Clears the WeChat client together with its receiver, so the next authWithWeChat builds and
     * registers both again; nothing is done when no receiver was registered.
     */
    public void onDestroy() {
        if (context != null && context.get() != null && weChatBroadcastReceiver != null) {
            context.get().unregisterReceiver(weChatBroadcastReceiver);
            weChatBroadcastReceiver = null;
            weChatClient = null;
        }
    }

    /**
     * The client and its refresh receiver are created together on first use. The authorisation
     * response arrives later through onReceiveWeChatIntent and onReceiveWeChatCallback.
     */
    private void authWithWeChat() {
        if (weChatClient == null) {
            weChatClient = WXAPIFactory.createWXAPI(context.get(), WeChat_App_Id, true);

            weChatBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    weChatClient.registerApp(WeChat_App_Id);
                }
            };

            context.get().registerReceiver(weChatBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }

        // When WeChat is missing, the listener is told and the chooser stays open so another
        // platform can be picked.
        if (weChatClient.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value is fixed and is not compared against anything in
            // onReceiveWeChatCallback.
            req.state = "wechat_sdk_demo_test";
            weChatClient.sendReq(req);
        } else {
            ivyAuthListener.onPlatformClientNotInstalled(currentSelectedAuthPlatform);
        }
    }

    /**
     * The client is registered once with the key, redirect URL and scope; onActivityResult
     * forwards the Weibo request code to authorizeCallback, which fires this listener.
     */
    private void authWithWeiBo() {
        if (weiBoClient == null) {
            AuthInfo authInfo = new AuthInfo(context.get(), WeiBo_App_Key, WeiBo_Redirect_Url, WeiBo_SCOPE);
            weiBoClient = WBAPIFactory.createWBAPI(context.get());
            weiBoClient.registerApp(context.get(), authInfo);
        }

        weiBoClient.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                logI("WeiBo auth success: " + token.getUid() + ",name: " + token.getScreenName());
                // The Weibo uid serves as the openid for this platform.
                handleOnSuccessAuth(token.getUid());
            }

            @Override
            public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                logE("WeiBo auth error: " + uiError.errorDetail);
                ivyAuthListener.onError(currentSelectedAuthPlatform, uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                logE("WeiBo auth cancel");
                ivyAuthListener.onCancel(currentSelectedAuthPlatform);
            }
        });
    }

    /**
     * Acts only while the chooser is showing, so a success arriving after the dialog has been
     * dismissed is dropped. The listener hears before the cache write, and an empty openid is
     * still reported but never cached.
     */
    private void handleOnSuccessAuth(String openid) {
        if (ivyAuthLoginDialog != null && ivyAuthLoginDialog.isShowing()) {
            ivyAuthLoginDialog.dismiss();
            ivyAuthListener.onObtainUserId(currentSelectedAuthPlatform, openid);
            cachePlatformOpenId(currentSelectedAuthPlatform, openid);
        }
    }

    /**
     * Shared by the login call and by Tencent.onActivityResultData, so both routes report through
     * the same handlers.
     */
    private final IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            logI("onComplete: " + response.toString());
            // The response is treated as a JSONObject; a missing "openid" becomes "", which is
            // reported but not cached.
            String openid = ((JSONObject) response).optString("openid");
            handleOnSuccessAuth(openid);
        }

        @Override
        public void onError(UiError uiError) {
            logE("QQ auth error: " + uiError.errorDetail);
            ivyAuthListener.onError(currentSelectedAuthPlatform, uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            logE("QQ auth cancel");
            ivyAuthListener.onCancel(currentSelectedAuthPlatform);
        }
    };

    /**
     * Each call re-initialises the TapTap SDK and registers a fresh callback on the shared manager
     * before starting login with the public_profile permission. The activity result for request
     * code 10 then drives the callbacks.
     */
    private void authWithTaptap() {
        // create configuration
        TapTapSdk.LoginSdkConfig config = new TapTapSdk.LoginSdkConfig();
        config.roundCorner = false;
        TapTapSdk.sdkInitialize(context.get(), TapTap_Client_Id, config);

        // register
        LoginManager.getInstance().registerCallback(taptapCallBackManager,
                new TapTapLoginCallback<LoginResponse>() {

                    @Override
                    public void onSuccess(LoginResponse result) {
                        // here you can get LoginResult if login success
                        logI("Taptap onSuccess: " + result.toString());
                        // The profile request URL carries the client id as a query parameter, and
                        // the same string is signed, so both must match exactly.
                        final String uri = TapTap_Auth_Url + "?client_id=" + TapTap_Client_Id;
                        final String authorization;
                        try {
                            // Signs with the token's kid and mac_key. A null result, which only a
                            // malformed URL produces, returns without calling the listener, while
                            // exceptions thrown during signing are turned into onError.
                            authorization = getAuthorization(uri, "GET", result.token.kid, result.token.mac_key);
                            if (authorization == null) {
                                return;
                            }
                        } catch (Throwable th) {
                            ivyAuthListener.onError(currentSelectedAuthPlatform, th.getLocalizedMessage());
                            return;
                        }
                        logE("calculate taptap authorization done");
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", authorization);

                        // The response must carry success=true and data.openid; a false flag, a
                        // missing field or unparseable JSON all end in onError.
                        AuthHttpUtil.getInstance().get(uri, headers, new AuthHttpUtil.HttpListener() {
                            @Override
                            public void onSuccess(String response) {
                                logI("taptap server response: " + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    boolean success = object.getBoolean("success");
                                    if (success) {
                                        JSONObject data = object.getJSONObject("data");
                                        String openid = data.getString("openid");
                                        handleOnSuccessAuth(openid);
                                    } else {
                                        ivyAuthListener.onError(currentSelectedAuthPlatform, "taptap server response error: " + response);
                                    }
                                } catch (Exception e) {
                                    ivyAuthListener.onError(currentSelectedAuthPlatform, e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                logE("taptap server response error: ", e);
                                ivyAuthListener.onError(currentSelectedAuthPlatform, e.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // do something you like,example toast cancel
                        logE("Taptap onCancel");
                        ivyAuthListener.onCancel(currentSelectedAuthPlatform);
                    }

                    @Override
                    public void onError(Throwable error) {
                        logE("Taptap onError: ", error);
                        // do something you like,example toast error
                        ivyAuthListener.onError(currentSelectedAuthPlatform, error.getLocalizedMessage());
                    }
                });
        // login
        LoginManager.getInstance().logInWithReadPermissions((Activity) context.get(), "public_profile");
    }

    /**
     * Blank openids are skipped, so a cache entry is never overwritten with an empty value.
     */
    private void cachePlatformOpenId(AuthPlatform platform, String openid) {
        if (openid == null || openid.trim().length() == 0) {
            logI("to cache openid is empty,abandon!");
            return;
        }

        // The key is per platform, so each platform keeps its own cached openid.
        String prefKey = String.format(PLATFORM_OPEN_ID_SAVE_KEY, platform.name());
        SharedPreferences preferences = context.get().getSharedPreferences("ivy_auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefKey, openid);
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored, never null, which judgeAuth treats as "not cached".
     */
    private String getCachedPlatformOpenId(AuthPlatform platform) {
        String prefKey = String.format(PLATFORM_OPEN_ID_SAVE_KEY, platform.name());
        SharedPreferences preferences = context.get().getSharedPreferences("ivy_auth", Context.MODE_PRIVATE);
        return preferences.getString(prefKey, "");
    }

    /**
     * Builds a MAC Authorization header of the form MAC id="…",ts="…",nonce="…",mac="…", where mac
     * is the HMAC of a newline-joined request description. MalformedURLException yields null.
     */
    private String getAuthorization(String uriString, String method, String id, String macKey) {
        try {
            URL uri = new URL(uriString);
            // Whole seconds, zero-padded to ten digits, so 123 would become "0000000123".
            String timestamp = String.format(Locale.US, "%010d", System.currentTimeMillis() / 1000);
            String nonce = getRandomString(5);
            String host = uri.getHost();
            // Everything after the host is the signed path, query included: a host h followed by
            // "/a/b?x=1" gives "/a/b?x=1".
            int hostIndex = uriString.lastIndexOf(host);
            String path = uriString.substring(hostIndex + host.length());
            // The port is inferred only from the scheme prefix, 443 for https and 80 otherwise,
            // and an explicit port in the URL is ignored.
            String port = uriString.startsWith("https") ? "443" : "80";
            // Order matters to the signature: timestamp, nonce, method, path, host, port.
            String string = mergeSign(timestamp, nonce, method, path, host, port);
            String mac = sign(string, macKey);
            String idKV = getAuthorizationParam("id", id);
            String tsKV = getAuthorizationParam("ts", timestamp);
            String nonceKV = getAuthorizationParam("nonce", nonce);
            String macKV = getAuthorizationParam("mac", mac);
            return "MAC " + idKV + "," + tsKV + "," + nonceKV + "," + macKV;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws each character from a 36-symbol alphabet, so five characters give 36^5 = 60,466,176
     * possible nonces.
     */
    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            stringBuilder.append(base.charAt(number));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null if any part other than the path is empty. The trailing "\n" element adds an
     * extra newline, so the result ends with the port followed by two newlines.
     */
    private String mergeSign(String timestamp, String nonce, String method, String uri, String host, String port) {
        if (timestamp.isEmpty() || nonce.isEmpty() || method.isEmpty() || host.isEmpty() || port.isEmpty()) {
            return null;
        }
        return TextUtils.join("\n", new String[]{timestamp, nonce, method, uri, host, port, "\n"});
    }

    /**
     * HMAC-SHA1 over the UTF-8 bytes of the string, keyed with macKey's bytes. Checked exceptions
     * are rethrown unchecked, which the TapTap success handler catches and reports through
     * onError.
     */
    private String sign(String str, String macKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(macKey.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            byte[] result = mac.doFinal(str.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 output on one line, so it can sit inside a single header
            // value.
            byte[] encode = Base64.encode(result, Base64.NO_WRAP);
            return new String(encode, "UTF-8");
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for an empty key or value; otherwise it quotes the value, so id and abc give
     * id="abc".
     */
    private String getAuthorizationParam(String key, String value) {
        if (key.isEmpty() || value.isEmpty()) {
            return null;
        }
        return key + "=\"" + value + "\"";
    }

    /**
     * The host activity must forward every result here, because the QQ, Weibo and TapTap logins
     * finish only through this dispatch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The logged data value is whether the intent is null, not its contents.
        logI("onActivityResult request: " + requestCode + ",resultCode: " + resultCode + ",data: " + (data == null));
        // 11101: QQ login, 10: TapTap login
        if (requestCode == 11101) {
            // Routes the QQ result into the shared iUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        } else if (requestCode == WeiBo_Auth_Request_Code) {
            if (weiBoClient != null) {
                weiBoClient.authorizeCallback(requestCode, resultCode, data);
            }
        } else if (requestCode == 10) {
            taptapCallBackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            logI(String.format("onActivityResult with request code %s is not needed,skip!", requestCode));
        }
    }

    /**
     * Intended to be called with the WeChat callback intent; it does nothing when no client
     * exists, that is before authWithWeChat or after onDestroy.
     */
    public void onReceiveWeChatIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (weChatClient != null) {
            weChatClient.handleIntent(intent, eventHandler);
        }
    }

    /**
     * On success, exchanges the one-time code for an access token and reads the openid from that
     * response. Cancel and denial map to onCancel, and any other error code returns without
     * notifying the listener.
     */
    public void onReceiveWeChatCallback(SendAuth.Resp resp) {
        if (weChatClient == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            logI("WeChat auth success");
            // The request carries the app id, app secret and code as query parameters with
            // grant_type=authorization_code, and is sent with no extra headers.
            String uri = String.format("%s/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    WeChat_Auth_Url, WeChat_App_Id, WeChat_App_Secret, resp.code);
            AuthHttpUtil.getInstance().get(uri, null, new AuthHttpUtil.HttpListener() {
                @Override
                public void onSuccess(String response) {
                    logI("auth success");

                    try {
                        JSONObject object = new JSONObject(response);
                        String openid = object.optString("openid");
                        handleOnSuccessAuth(openid);
                    } catch (Exception e) {
                        logE("parse wechat auth response error:", e);
                        ivyAuthListener.onError(currentSelectedAuthPlatform, "cannot parse openid from wechat reposne");
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    logE("auth failed: ", e);
                    ivyAuthListener.onError(currentSelectedAuthPlatform, "request auth server error: " + e.getLocalizedMessage());
                }
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            // Both user cancellation and denied authorisation are reported as a cancel, not as an
            // error.
            logE("WeChat auth failed with error code: " + resp.errCode);
            ivyAuthListener.onCancel(currentSelectedAuthPlatform);
        }
    }
}
