/*
 * Gates play and payment on a real-name check, keeping each user's verification, play time and
 * payment totals in a SharedPreferences file. checkVerify checks the name and ID number locally,
 * sends them to a configurable HTTP endpoint through OkHttp, stores the verified flag and age, and
 * reports a code to the listener. The lifecycle hooks add elapsed time to ck_play_time.
 * simpleCheck and displayVerifyDialog compare that total against a 60-minute trial to pick which
 * dialog to show. recordPayment adds to daily and monthly totals, which checkPay tests against age
 * brackets.
 */
package com.norvomex.checkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.android.client.IdCardVerifiedListener;
import com.android.client.SdkFacade;
import com.android.common.SdkEnv;
import com.norvomex.sdk.gdt.R;
import com.sdk.SdkConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CheckIdUtil {
    /**
     * Base name of the preference file. A logged-in user gets "_" plus their userId appended, so
     * each user keeps separate records.
     */
    public final static String SP_KEY = "check_id";
    /**
     * simpleCheck shows its timeout or trial dialogs only while this is true. It starts false.
     */
    private boolean ck_in_check = false;
    private Activity activity;
    private IdCardVerifiedListener listener;
    private SdkFacade sdkFacade;
    /**
     * Both date keys are formatted once, at construction. Every payment and play-time entry
     * written through one instance uses the day and month on which that instance was created.
     */
    private String todayKey = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private String monthKey = new SimpleDateFormat("yyyyMM").format(new Date());
    private List<String> restrictDate = new ArrayList<>();
    private String holidays = null;

    //每个登录用户使用单独的本地记录
    public SharedPreferences getSharedPreference() {
        // Resolves the file on every call, so a later setUserId switches all reads and writes to
        // that user's file. A null or empty userId falls back to the plain "check_id" file.
        String prefName = SP_KEY;
        if (userId != null && !"".equals(userId)) {
            prefName += "_" + userId;
        }
        return activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    /**
     * Takes userId from the "_login_data" JSON stored in the "pref" file. If that entry is missing
     * or cannot be parsed, userId stays null and the shared file is used.
     */
    public CheckIdUtil(Activity activity, IdCardVerifiedListener listener, SdkFacade sdkFacade) {
        this.activity = activity;
        this.listener = listener;
        this.sdkFacade = sdkFacade;
        SharedPreferences pref = SdkEnv.context().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String loginData = pref.getString("_login_data", null);
        if (loginData != null) {
            try {
                JSONObject jsonObject = new JSONObject(loginData);
                userId = jsonObject.optString("userId", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        holidays = SdkConfig.config().getString("holidays");
    }

    public static boolean isLegalName(String name) {
        if (name.contains("·") || name.contains("•")) {
            String pattern = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            if (name.matches(pattern)) {
                return true;
            } else {
                return false;
            }
        } else {
            String pattern = "^[\\u4e00-\\u9fa5]+$";
            if (name.matches(pattern)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private EditText realNameText;
    private EditText realCardText;
    private String lastInputUserName;
    private String lastInputCard;

    /**
     * Reads the text fields assigned by the most recent displayVerifyDialog, so that dialog must
     * have been shown first. The input is saved so the next dialog is prefilled. A null dialog is
     * passed, so a successful check has nothing extra to dismiss.
     */
    private DialogInterface.OnClickListener verifyClicked = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String realName = realNameText.getText().toString();
            String realCard = realCardText.getText().toString();
            lastInputUserName = realName;
            lastInputCard = realCard;
            checkVerify(null, SdkEnv.getUUID(), realName, realCard);
        }
    };

    /**
     * Leads to the guest-mode notice instead of verification.
     */
    private DialogInterface.OnClickListener tryGameClicked = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            showTryGameTip();
        }
    };

    /**
     * Passes false so that simpleCheck can show the timeout dialog but does not reopen the trial
     * dialog the user just confirmed.
     */
    private DialogInterface.OnClickListener confirmTryGameClicked = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            simpleCheck(false);
        }
    };

    private DialogInterface.OnClickListener exitGameClicked = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AndroidSdk.onQuit();
        }
    };

    private OkHttpClient okHttpClient = null;

    /**
     * Builds the client lazily on first use with 20-second connect and read timeouts, then reuses
     * it for every later verification request.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpClient = okBuilder.build();
        return okHttpClient;
    }

    /**
     * Listener codes: -1 for empty, malformed or mismatched input, 0 for a network or server
     * failure, and the holder's age on success. The network result arrives on an OkHttp worker
     * thread, which is why toasts and the dismiss go through runOnUiThread.
     */
    public void checkVerify(final CheckIdDialog dialog, String uuid, String userName, final String idCard) {
        if (android.text.TextUtils.isEmpty(userName) || android.text.TextUtils.isEmpty(idCard)) {
            displayVerifiedFailedMessage("请输入有效的证件号与姓名!");
            if (listener != null) {
                listener.verified(-1);
            }
            return;
        }
        // Both checks run before any request, so a bad name or ID number never reaches the server.
        if (!isLegalName(userName) || !CheckIdCardUtils.isValidatedAllIdcard(idCard)) {
            if (listener != null) {
                listener.verified(-1);
            }
            displayVerifiedFailedMessage("请输入有效的证件号与姓名!");
            return;
        }
        try {
            // Ages up to 4 and from 60 upward are refused, so 5 and 59 pass while 4 and 60 fail.
            final int age = CheckIdCardUtils.getAge(idCard);
            if (age <= 4 || age >= 60) {
                if (listener != null) {
                    listener.verified(-1);
                }
                displayVerifiedFailedMessage("请输入有效的证件号与姓名!");
                return;
            }
            AndroidSdk.showProgressBar(activity);
            // An empty or missing config value falls back to the built-in endpoint.
            String idCardRequestUrl = SdkConfig.config().getString("idcard.verify.url");
            if (idCardRequestUrl == null || "".equals(idCardRequestUrl)) {
                idCardRequestUrl = "https://idcard.example/auth/idCardCheck";
            }
            Request.Builder builder = new Request.Builder();
            Request request;
            // Name, ID number, device uuid and the configured app id go out as query parameters on
            // a GET request.
            HttpUrl.Builder httpBuilder = HttpUrl.parse(idCardRequestUrl).newBuilder();
            httpBuilder.addQueryParameter("idCard", idCard).addQueryParameter("name", userName)
                    .addQueryParameter("uuid", uuid);
            httpBuilder.addQueryParameter("appid", String.valueOf(SdkConfig.config().appId));
            request = builder.url(httpBuilder.build()).build();
            debugToast("Start Verify: " + idCardRequestUrl);
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Clears the progress bar shown before the request and reports code 0. Failed
                    // connections and non-2xx answers both end here.
                    AndroidSdk.hideProgressBar(activity);
                    displayVerifiedFailedMessage("网络错误, 暂时无法认证, 请稍后再试!");
                    if (listener != null) {
                        listener.verified(0);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is closed and handed to onFailure, so the user sees the
                    // network message rather than a mismatch.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("verify server answered " + response.code()));
                        return;
                    }
                    AndroidSdk.hideProgressBar(activity);
                    String validResponse = response.body().string();
                    // Only a body of exactly "0" counts as a mismatch. Any other body, including
                    // an empty one, is treated as a pass.
                    if (!"0".equals(validResponse)) {
                        // The age is worked out from the ID number itself, and the number is
                        // stored alongside it in the current user's file.
                        int age = CheckIdCardUtils.getAge(idCard);
                        SharedPreferences.Editor editor = getSharedPreference().edit();
                        editor.putBoolean("check_id_verified", true);
                        editor.putInt("check_id_age", age);
                        editor.putString("check_id_no", idCard);
                        editor.apply();
                        if (listener != null) {
                            listener.verified(age);
                        }
                        debugToast("实名认证通过! age: " + age);
                        // Dismisses the dialog that was passed in, if any, on the UI thread,
                        // because this callback runs on a network thread.
                        if (dialog != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        displayVerifiedFailedMessage("请输入匹配的姓名与证件号!");
                        if (listener != null) {
                            listener.verified(-1);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            debugToast(ex.getMessage());
        }

    }

    public void displayVerifiedFailedMessage(final String message) {
        // Posted to the UI thread because checkVerify calls this from OkHttp callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
    private void showTryGameTip() {
        // Logged-in users never see the guest notice.
        if (sdkFacade.isLogin()) {
            return;
        }
        SharedPreferences pref = getSharedPreference();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // This notice defaults allow_demo to false, while the trial and verify dialogs default it
        // to true. With the setting missing, this notice offers only verify or quit.
        boolean allowDemo = SdkConfig.config().getBoolean("allow_demo", false);
        if (allowDemo) {
            builder.setTitle("健康游戏提示").setMessage("您当前为游客模式，对使用同一硬件设备的用户，在15天内只有1小时的游戏体验时间。" +
                    "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。").setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    displayVerifyDialog();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Continuing as a guest re-runs simpleCheck, which may show the remaining-time
                    // dialog.
                    simpleCheck(true);
                }
            }).setCancelable(false);
        } else {
            builder.setTitle("健康游戏提示").setMessage("您当前为游客模式，对使用同一硬件设备的用户，在15天内只有1小时的游戏体验时间。" +
                    "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。").setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    displayVerifyDialog();
                }
            }).setNegativeButton("退出游戏", exitGameClicked).setCancelable(false);
        }
        builder.create().show();
    }

    //根据累计的游戏时间判断。
    public boolean simpleCheck(final boolean showTrialPlayDialog) {
        // Returns false only when the user is already verified. Otherwise it returns true whether
        // or not a dialog is shown, so the result means "still unverified".
        SharedPreferences pref = getSharedPreference();
        boolean verifyed = pref.getBoolean("check_id_verified", false);
        if (verifyed) {
            return false;
        }
        // Both dialogs post to the UI thread, so this method may be called off the main thread.
        if (ck_in_check) {
            long playMillis = pref.getLong("ck_play_time", 0);
            // Whole minutes played, for example 2,700,000 ms gives 45. A total over 60 shows the
            // timeout dialog. Exactly 60 still counts as trial.
            int playMinutes = (int) playMillis / 60000;
            if (playMinutes > 60) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayTimeoutDialog();
                    }
                });
            } else {
                if (showTrialPlayDialog) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With 45 minutes played, this shows 15 minutes remaining.
                            displayTrialPlayDialog(60 - playMinutes);
                        }
                    });
                }
            }
        }
        return true;
    }

    public void logout() {
        // Clears the static session clock so the next savePlayedTimes only restarts timing instead
        // of charging the gap. reset then wipes the file of whichever userId is still set, so call
        // this before switching users.
        lastTipDisplayedTime = 0;
        lastGameStartTime = 0;
        reset();
    }

    /**
     * Cannot be cancelled. The only ways out are verifying or quitting.
     */
    private void displayTimeoutDialog() { //试玩结束提示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("健康游戏提示").setMessage(" 根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》, 用户需要使用有效身份证件进行实名认证才能完整体验游戏内容。您的体验时间已经结束。").setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                displayVerifyDialog();
            }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AndroidSdk.onQuit();
            }
        }).setCancelable(false);
        builder.create().show();
    }

    private long lastDisplayTrialDialogTime = 0;
    private boolean firstTip = false;
    private long lastTipDisplayedTime = 0;
    private boolean alreadyScheduled = false;

    private void displayTrialPlayDialog(int lessMinutes) { //试玩提示
        // Skipped for logged-in or already verified users, because guest limits no longer apply to
        // them.
        if (sdkFacade.isLogin()) {
            return;
        }
        SharedPreferences pref = getSharedPreference();
        boolean verifyed = pref.getBoolean("check_id_verified", false);
        if (verifyed) {
            debugToast("已经完成实名认证，不弹框了");
            return;
        }
        // Shown at most once every 180000 ms (3 minutes) while time remains. For example, a second
        // call 2 minutes after the last display returns silently. With 0 or fewer minutes left, it
        // always shows.
        if (lessMinutes > 0 && (System.currentTimeMillis() - lastDisplayTrialDialogTime) < 180000) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        boolean allowDemo = SdkConfig.config().getBoolean("allow_demo", true);
        if (allowDemo) {
            builder.setTitle("健康游戏提示").setMessage("您当前为游客模式，可体验60分钟，还剩余" + lessMinutes + "分钟。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。").setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    displayVerifyDialog();
                }
            }).setNegativeButton("确定", confirmTryGameClicked).setCancelable(false);
        } else {
            builder.setTitle("健康游戏提示").setMessage("您当前为游客模式，可体验60分钟，还剩余" + lessMinutes + "分钟。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。").setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    displayVerifyDialog();
                }
            }).setNegativeButton("退出游戏", exitGameClicked).setCancelable(false);
        }
        builder.create().show();
        // The throttle time is set only after a dialog is actually shown.
        lastDisplayTrialDialogTime = System.currentTimeMillis();
    }


    /**
     * Records a verification confirmed elsewhere. It stores the age and an empty ID number, since
     * no number is known here.
     */
    public void markVerified(int age) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean("check_id_verified", true);
        editor.putInt("check_id_age", age);
        editor.putString("check_id_no", "");
        editor.apply();
    }

    /**
     * Builds a fresh view on each call and repoints realNameText and realCardText at it, which
     * verifyClicked reads.
     */
    public void displayVerifyDialog() {
        boolean trialEnd = false;
        long playMillis = getSharedPreference().getLong("ck_play_time", 0);
        int playMinutes = (int) playMillis / 60000;
        // Uses the same over-60-minute rule as simpleCheck to choose the trial-ended title.
        if (playMinutes > 60) {
            trialEnd = true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.verifyid_dialog, null);
        realNameText = view.findViewById(R.id.realName);
        realCardText = view.findViewById(R.id.realCard);
        // Prefills the last submitted values so a rejected entry can be corrected instead of
        // retyped.
        if (!TextUtils.isEmpty(lastInputUserName)) {
            realNameText.setText(lastInputUserName);
        }
        if (!TextUtils.isEmpty(lastInputCard)) {
            realCardText.setText(lastInputCard);
        }
        // Both allow_demo branches end up with a verify button and a quit button. Only the title
        // differs between trial and trial-ended.
        if (trialEnd == false) { //试玩期间
            boolean allowDemo = SdkConfig.config().getBoolean("allow_demo", true);
            if (allowDemo) {
                builder.setTitle("游戏用户实名登记通知").setView(view).setPositiveButton("实名认证", verifyClicked).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidSdk.onQuit();
                    }
                }).setCancelable(false);
            } else {
                builder.setTitle("游戏用户实名登记通知").setView(view).setPositiveButton("实名认证", verifyClicked).setNegativeButton("退出游戏", exitGameClicked).setCancelable(false);
            }
            builder.create().show();
        } else { //试玩结束提示。
            builder.setTitle("试玩结束提示").setView(view).setPositiveButton("实名认证", verifyClicked).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AndroidSdk.onQuit();
                }
            }).setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * 本地累计记录支付金额.
     * @param payAmount
     */
    public void recordPayment(int payAmount) {
        // Call this after a payment succeeds. checkPay only sees amounts recorded here. The amount
        // is added to a running total and to day and month entries keyed by yyyyMMdd and yyyyMM.
        debugToast("本地记录支付： " + payAmount);
        SharedPreferences pref = getSharedPreference();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("total_payment", pref.getInt("total_payment", 0) + payAmount); //总的支付金额。
        int dailyPaid = pref.getInt("daily_payment_" + todayKey, 0);
        editor.putInt("daily_payment_" + todayKey, dailyPaid + payAmount);
        int monthlyPaid = pref.getInt("monthly_payment_" + monthKey, 0);
        editor.putInt("monthly_payment_" + monthKey, monthlyPaid + payAmount);
        editor.apply();
    }

    /**
     * Every path returns true, whether the user is unverified, an adult or a minor.
     */
    public boolean checkPlayedTimes(boolean showAlert) {
        SharedPreferences pref = getSharedPreference();
        boolean verifyed = pref.getBoolean("check_id_verified", false);
        if (!verifyed) { //没有认证的情况下, 不作限制。
            return true;
        }
        int age = pref.getInt("check_id_age", 0);
        if (age >= 18) {
            return true;
        }
        return true;
    }

    //return age value if realname verify is succ.
    public int getIdCardVerifyedAge() {
        // Returns 0 both when the user is unverified and when a verified entry has no age stored.
        SharedPreferences pref = getSharedPreference();
        boolean verifyed = pref.getBoolean("check_id_verified", false);
        if (!verifyed) {
            return 0;
        }
        return pref.getInt("check_id_age", 0);
    }

    /**
     * 根据年龄和当月累计充值金额判断能否支付, 不能支付时弹出提示.
     */
    public boolean checkPay(int payAmount) {
        // Unverified users are not limited. Limits apply only once an age has been stored by
        // checkVerify or markVerified.
        SharedPreferences pref = getSharedPreference();
        boolean verifyed = pref.getBoolean("check_id_verified", false);
        if (!verifyed) {
            return true;
        }
        int age = pref.getInt("check_id_age", 0);

        // Under 8, every payment is refused, including an amount of 0.
        if (age < 8) {
            String title = "无法完成本次支付";
            String content = "您目前为未成年人账号，已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，" +
                    "本游戏不为未满8周岁的用户提供游戏充值服务。";
            displayNotAvailableDialog(title, content);
            return false;
        }
        int dailyPaid = pref.getInt("daily_payment_" + todayKey, 0);
        int monthlyPaid = pref.getInt("monthly_payment_" + monthKey, 0);
        // For ages 8 to 15, a single payment over 50 or a month total over 200 is refused. For
        // example, 180 already paid plus 30 gives 210, which is refused, while 180 plus 20 gives
        // exactly 200, which passes.
        if (age >= 8 && age < 16) {
            if (payAmount > 50 || (monthlyPaid + payAmount) > 200) {
                String title = "无法完成本次支付";
                String content = "您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，" +
                        "游戏中8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额不得超过200元人民币。";
                displayNotAvailableDialog(title, content);
                return false;
            }
        }
        // For ages 16 to 17, the limits are 100 per payment and 400 per month, compared the same
        // way.
        if (age >= 16 && age < 18) {
            if (payAmount > 100 || (monthlyPaid + payAmount) > 400) {
                String title = "无法完成本次支付";
                String content = "您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，" +
                        "游戏中16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额不得超过400元人民币。";
                displayNotAvailableDialog(title, content);
                return false;
            }
        }
        // Ages 18 and above reach here with no limit.
        return true;
    }

    private void displayGameNotAvailableDialog(final String t, final String c) {
        // The confirm button quits the game, unlike displayNotAvailableDialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(t).setMessage(c).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidSdk.onQuit();
                    }
                }).setCancelable(false);
                builder.create().show();
            }
        });
    }

    private void displayNotAvailableDialog(final String t, final String c) {
        // The confirm button only closes the dialog, so the game keeps running after a refused
        // payment.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(t).setMessage(c).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false);
                builder.create().show();
            }
        });

    }

    public void debugToast(final String message) {
        // Shows nothing unless the "debug" config value is true, which defaults to false.
        boolean debug = SdkConfig.config().getBoolean("debug", false);
        if (debug) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Static fields, so the session clock is shared by every instance in the process.
     */
    private static boolean shouldCaculatedGameTimes = false;
    private static long lastGameStartTime = 0;

    /**
     * Starts timing a foreground session. Time spent paused is not counted.
     */
    public void onResume(Activity activity) {
        lastGameStartTime = System.currentTimeMillis();
    }

    private void savePlayedTimes() {
        // The first save with no running clock only starts the clock, so nothing is charged for an
        // unknown interval.
        if (lastGameStartTime == 0) {
            lastGameStartTime = System.currentTimeMillis();
            return;
        }
        //时间统计
        SharedPreferences pref = getSharedPreference();
        // Elapsed time since the last resume or save is added both to the lifetime total and to
        // today's entry. For example, 5 minutes of play adds 300000 ms to each.
        long duration = System.currentTimeMillis() - lastGameStartTime;
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("ck_play_time", pref.getLong("ck_play_time", 0) + duration);
        long dailyDuration = pref.getLong("play_time_" + todayKey, 0);
        editor.putLong("play_time_" + todayKey, dailyDuration + duration);
        editor.apply();
        // Restarting the clock here means the next pause, stop or destroy counts only the time
        // after this save, so no interval is added twice.
        lastGameStartTime = System.currentTimeMillis();
        debugToast("今日游戏长： " + (int)(dailyDuration/60000.0) + "分" );
    }

    /**
     * onPause, onStop and onDestroy all save, so play time is persisted whichever of them runs.
     */
    public void onStop(Activity activity) {
        savePlayedTimes();
    }

    public void onDestroy(Activity activity) {
        savePlayedTimes();
    }

    public void onPause(Activity activity) {
        savePlayedTimes();
    }

    /**
     * Clears only the current user's file, so other users' records survive. commit writes
     * synchronously, unlike the apply calls elsewhere.
     */
    public void reset() {
        SharedPreferences preference = getSharedPreference();
        preference.edit().clear().commit();
    }
}
