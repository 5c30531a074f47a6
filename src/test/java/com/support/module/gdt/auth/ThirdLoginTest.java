/*
 * Drives third-party login through IvyAuthFacade.startAuth, with the base class's Recorder as auth
 * listener. A click in the dialog starts the platform's Activity or app, and the answer comes back
 * through AndroidSdk.onActivityResult or the WeChat intent entry point. Network steps after an
 * answer go into refusingProxy(), so they end in an error callback and the proxy records the host.
 * Other tests cover AuthHttpUtil, EncryptUtil, a background task class, the agreement dialogs and
 * the WeChat refresh broadcast.
 */
package com.support.module.gdt.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.SdkTestBase;
import com.norvomex.sdk.gdt.R;
import com.support.module.gdt.auth.util.AuthHttpUtil;
import com.support.module.gdt.auth.util.EncryptUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ThirdLoginTest extends SdkTestBase {

    private Dialog dialog;

    /**
     * The channel picks which button is shown large: taptap shows TapTap and uc shows WeChat. With
     * force false, a login that already succeeded is answered from stored data without a new
     * Activity, as the second QQ login shows.
     */
    private void startAuth(String channel, boolean force) throws Exception {
        JSONObject conf = new JSONObject().put("qq_app_id", "qq1").put("wechat_app_id", "wx1")
                .put("weibo_app_key", "wb1").put("taptap_client_id", "tap1");
        IvyAuthFacade.getInstance().startAuth(activity, conf, channel, force, false, false, false, recorder);
        dialog = ShadowDialog.getLatestDialog();
    }

    /** Width of the word laid over a small image: it follows the image that comes before it. */
    private int labelWidth(int imageId) {
        View image = dialog.findViewById(imageId);
        ViewGroup row = (ViewGroup) image.getParent();
        // The label must be the next sibling of the image in the same parent.
        return row.getChildAt(row.indexOfChild(image) + 1).getWidth();
    }

    private void choose(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @After
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Test
    public void qqLoginThroughTheDialogAndActivityResult() throws Exception {
        start();
        startAuth("taptap", false);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_login_big_taptap).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_login_big_wechat).getVisibility());
        // Widths are read only after idle() has run the main-looper work that lays out the dialog.
        idle();
        int small = dialog.findViewById(R.id.image_login_qq).getWidth();
        assertTrue(small > 0);
        assertEquals(small, labelWidth(R.id.image_login_small_wechat));
        choose(R.id.image_login_qq);
        // QQ is started for result with 11101, the code its answer is fed back with next.
        assertEquals(11101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        AndroidSdk.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-1"));
        // The start-up callbacks are still listed because events was not cleared before this
        // login.
        assertEquals("[paymentSystemValid, notification:{}, initialized, extra:{\"server\":\"uc\"}, startAuth:QQ, userId:QQ:qq-1]",
                events.toString());
        assertFalse(dialog.isShowing());

        events.clear();
        startAuth("uc", false);
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_login_big_taptap).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_login_big_wechat).getVisibility());
        idle();
        // On the uc channel WeChat has the large button, so its small image is hidden and its
        // label collapses to width 0, while the other labels keep the image width.
        assertEquals(View.GONE, dialog.findViewById(R.id.image_login_small_wechat).getVisibility());
        assertEquals(0, labelWidth(R.id.image_login_small_wechat));
        assertEquals(small, labelWidth(R.id.image_login_qq));
        assertEquals(small, labelWidth(R.id.image_login_weibo));
        choose(R.id.image_login_qq);
        // force is false and QQ already succeeded, so the stored user id comes back and no
        // Activity is started.
        assertEquals("[startAuth:QQ, userId:QQ:qq-1]", events.toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        startAuth("uc", true);
        choose(R.id.image_login_qq);
        AndroidSdk.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertTrue(events.contains("cancel:QQ"));
    }

    @Test
    public void weiboAndWechatLogin() throws Exception {
        start();
        startAuth("uc", true);
        choose(R.id.image_login_weibo);
        // The answer comes back under request code 32973, with the user id in "uid".
        assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivity().getPackage());
        AndroidSdk.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("uid", "wb-7"));
        assertTrue(events.contains("userId:WeiBo:wb-7"));

        startAuth("uc", true);
        choose(R.id.image_login_big_wechat);
        // WeChat is not installed yet, so the click reports notInstalled; installing a PackageInfo
        // with its package name makes the next click launch it.
        assertTrue(events.contains("notInstalled:WeChat"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        Thread.sleep(1100); // the dialog takes one click a second
        choose(R.id.image_login_big_wechat);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());

        IWXAPIEventHandler handler = new IWXAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                IvyAuthFacade.getInstance().onReceiveWeChatCallback((SendAuth.Resp) resp);
            }
        };
        // A user-cancel code reports cancel. Error code 0 with a code makes the facade call
        // api.weixin.qq.com over https, which the proxy refuses, so an error follows.
        IvyAuthFacade.getInstance().onReceiveWeChatIntent(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL), handler);
        assertTrue(events.contains("cancel:WeChat"));

        refusingProxy();
        IvyAuthFacade.getInstance().onReceiveWeChatIntent(new Intent().putExtra("errCode", 0).putExtra("code", "c1"), handler);
        await("error:WeChat");
        assertEquals("CONNECT api.weixin.qq.com:443 HTTP/1.1", requests.get(0));
        // A second onDestroy must run without throwing.
        AndroidSdk.onDestroy();
        AndroidSdk.onDestroy();
    }

    @Test
    public void taptapAnswerLeadsToTheSignedProfileRequest() throws Exception {
        start();
        startAuth("taptap", true);
        choose(R.id.image_login_big_taptap);
        // TapTap's answer carries kid and mac_key, which lead to an https request to
        // openapi.taptap.com that the proxy refuses.
        assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        refusingProxy();
        AndroidSdk.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("kid", "k1").putExtra("mac_key", "m1"));
        await("error:TapTap");
        assertEquals("CONNECT openapi.taptap.com:443 HTTP/1.1", requests.get(0));
        AndroidSdk.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertTrue(events.contains("cancel:TapTap"));
    }

    @Test
    public void authHttpUtilGetsAndPostsAndFailsOnBadStatus() throws Exception {
        AuthHttpUtil.HttpListener listener = new AuthHttpUtil.HttpListener() {
            public void onSuccess(String result) { events.add("ok:" + result); }
            public void onFailed(Throwable throwable) { events.add("failed"); }
        };
        String ok = serve(200, "fine");
        // The map is sent as request headers, so the record shows X-Test=v1.
        AuthHttpUtil.getInstance().get(ok + "/g", java.util.Collections.singletonMap("X-Test", "v1"), listener);
        await("ok:fine");
        assertEquals("GET /g  X-Test=v1", requests.get(0));
        events.clear();
        AuthHttpUtil.getInstance().postJson(ok + "/p", "{\"a\":1}", listener);
        await("ok:fine");
        // contains() is used because the POST is not the only recorded request; it sends no X-Test
        // header.
        assertTrue(requests.contains("POST /p {\"a\":1} X-Test=null"));
        // Headers may be null, and a 302 status reaches onFailed.
        AuthHttpUtil.getInstance().get(serve(302, "moved") + "/g", null, listener);
        await("failed");
    }

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String secret = EncryptUtil.encryptWithBase64("openid=qq-1;时间");
        assertEquals("openid=qq-1;时间", EncryptUtil.decryptWithBase64(secret));
    }

    @Test
    public void backgroundTaskRunsOffTheMainThreadAndPostsItsResult() throws Exception {
        final Thread main = Thread.currentThread();
        com.sina.weibo.sdk.b.c<Void, Void, String> task = new com.sina.weibo.sdk.b.c<Void, Void, String>() {
            protected String o() {
                return Thread.currentThread() == main ? "main" : "worker";
            }

            protected void onPostExecute(String result) {
                events.add(result + (Thread.currentThread() == main ? "@main" : "@other"));
            }
        };
        // The worker is joined before idle(), so anything it posted is already queued.
        // "worker@main" means o() ran on the worker and onPostExecute on the main thread.
        Thread worker = new Thread(task.T);
        worker.start();
        worker.join();
        idle();
        assertEquals("[worker@main]", events.toString());

        com.sina.weibo.sdk.b.c<Void, Void, String> failing = new com.sina.weibo.sdk.b.c<Void, Void, String>() {
            protected String o() {
                throw new IllegalStateException("no answer");
            }

            protected void onPostExecute(String result) {
                events.add("failed:" + result);
            }
        };
        // Run on the test thread, a throwing o() is expected not to escape run(), and
        // onPostExecute still gets null.
        failing.T.run();
        idle();
        assertEquals("[worker@main, failed:null]", events.toString());
    }

    @Test
    public void agreementDialogsAnswerThePrivacyListener() throws Exception {
        start();
        AndroidSdk.showGameProtocolDialog();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The first dialog has no title, and confirming it records accept.
        dialog.findViewById(R.id.bt_confirm).performClick();
        AndroidSdk.showGameProtocolDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        Spanned content = (Spanned) ((TextView) second.findViewById(R.id.tv_content)).getText();
        // The first link in the second dialog's text opens an AlertDialog whose WebView holds the
        // agreement text.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(null);
        WebView agreement = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(agreement).getLastLoadData().data.contains("游戏许可及服务协议"));
        // Cancel records refuse and closes the dialog, so accept and refuse end the list in that
        // order.
        second.findViewById(R.id.bt_cancel).performClick();
        assertTrue(events.toString().endsWith("accept, refuse]"));
        assertFalse(second.isShowing());

        AndroidSdk.showPrivacyDialog();
        WebView privacy = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(privacy).getLastLoadData().data.contains("隐私保护指引"));
    }

    @Test
    public void wechatRefreshBroadcastRegistersTheConfiguredApp() {
        start();
        // idle() delivers the broadcast; the test passes if any WXAPI log line equals the expected
        // registerApp message.
        activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        boolean registered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
            registered |= item.msg.equals("registerApp wx0000000000000000");
        }
        assertTrue(registered);
    }
}
