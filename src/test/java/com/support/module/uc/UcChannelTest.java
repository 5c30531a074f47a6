/*
 * Drives the UC channel through AndroidSdk against the stubbed UC game and NGA ad SDKs, and checks
 * the event strings each call reports. Each test calls start() first, then makes its calls and
 * waits with await for the expected event. Before a new step it clears events, so only that step's
 * events count. The UC stub is one static instance whose paying flag the tests change, so @After
 * resets it. The stub posts its answers to the main looper, so results arrive after the SDK call
 * has returned.
 */
package com.support.module.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCGameSdk;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.android.client.SdkTestBase;
import com.sdk.SdkConfig;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UcChannelTest extends SdkTestBase {

    @After
    public void unpaid() {
        // UCGameSdk.defaultSdk() always returns the same static instance, so a paying flag left on
        // by one test would make the next test's payments succeed.
        UCGameSdk.defaultSdk().setPaying(false);
    }

    private String openid() throws Exception {
        // Reads the "openid" field from the JSON that AndroidSdk.me() returns.
        return new JSONObject(AndroidSdk.me()).getString("openid");
    }

    @Test
    public void loginWithTheDeviceAccountOrTheGameServer() throws Exception {
        start();
        AndroidSdk.login(false, false);
        await("login:true");
        // With no account URL configured, the stub's random session id is not checked, and the
        // openid is the device UUID.
        assertEquals(AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID), openid());
        assertTrue(AndroidSdk.isLogin());
        AndroidSdk.logout();
        assertFalse(AndroidSdk.isLogin());

        JSONObject data = SdkConfig.config().getConf("data");
        // With an account URL, the openid comes from the server's accountId ("acc-42") rather than
        // from the device.
        data.put("uc.account.url", serve(200, "{\"status\":1,\"accountId\":\"acc-42\"}") + "/account");
        events.clear();
        AndroidSdk.login(false, false);
        await("login:true");
        assertEquals("acc-42", openid());
        // The stub's sid is a random UUID of hex digits and dashes, which is why the pattern is
        // [-0-9a-f]+.
        assertTrue(requests.get(0), requests.get(0).matches("POST /account sid=[-0-9a-f]+&appid=10086&.*channel=uc.*"));

        // A reply with status 0 must fail the login, even though the UC stub itself reported a
        // login.
        data.put("uc.account.url", serve(200, "{\"status\":0}") + "/account");
        events.clear();
        AndroidSdk.login(false, false);
        await("login:false");
        assertFalse(AndroidSdk.isLogin());

        int closed;
        // Port 0 binds a free port. Closing the socket leaves that port with no listener, so the
        // login request's connection fails and the login must fail too.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        data.put("uc.account.url", "http://127.0.0.1:" + closed + "/account");
        events.clear();
        AndroidSdk.login(false, false);
        await("login:false");
    }

    @Test
    public void payReportsTheUcResult() throws Exception {
        start();
        // An unknown pay id, here 99, gives -1 straight from the facade, without any event.
        assertEquals(-1, UcFacade.Instance().pay(99, null));
        AndroidSdk.pay(1);
        // Paying is off, so the stub posts event 8 and the payment fails. The list still holds the
        // startup events from start().
        await("payFail:1");
        assertEquals("[paymentSystemValid, notification:{}, initialized, extra:{\"server\":\"uc\"}, payFail:1]",
                events.toString());

        UCGameSdk.defaultSdk().setPaying(true);
        AndroidSdk.pay(1);
        await("paySuccess:1");
        AndroidSdk.pay(2, "gems");
        await("paySuccess:2:gems");
        SdkConfig.config().getConf("data").put("new_pay_callback", true);
        AndroidSdk.pay(1, "p9");
        // await returns the whole event string, and substring(10) drops the 10-character
        // "orderInfo:" prefix to leave the order JSON.
        JSONObject order = new JSONObject(await("orderInfo:").substring(10));
        assertEquals("p9", order.getString("payload"));
        assertEquals(1, order.getInt("payId"));
        assertEquals("¥6.00", order.getString("price"));
        assertEquals("uc", order.getString("platform"));

        events.clear();
        AndroidSdk.pay(1);
        AndroidSdk.pay(2);
        AndroidSdk.pay(2);
        // Both pay(2) calls are cancelled before the first payment's posted answer arrives. So the
        // two cancellations come first, and the order that follows belongs to payment 1.
        assertEquals(1, new JSONObject(await("orderInfo:").substring(10)).getInt("payId"));
        assertEquals("[payCanceled:2, payCanceled:2]", events.subList(0, 2).toString());
    }

    @Test
    public void queryFindsThePendingRequest() {
        start();
        // Calling the facade directly stores one pending request id, which the query for the same
        // id must then remove.
        UcFacade.Instance().pay(2, "p");
        android.content.SharedPreferences ids = activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        assertEquals(1, ids.getAll().size());
        AndroidSdk.query(2);
        idle();
        assertEquals(0, ids.getAll().size());
    }

    @Test
    public void adsShowAfterLoginAndPermissions() {
        start();
        AndroidSdk.login(false, false);
        await("login:true");
        // Request code 1024 with location granted is the permission answer the channel waits for
        // after login.
        AndroidSdk.onRequestPermissionsResult(1024, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        AdListener listener = new AdListener() {
            public void onAdShow() { events.add("adShow"); }
            public void onAdReward(boolean skipped) { events.add("adReward"); }
            public void onAdClosed() { events.add("adClosed"); }
        };
        events.clear();
        AndroidSdk.showRewardAd("no-such-tag", listener);
        idle();
        // Even with an unknown tag, the video stub reports a completion and then a close, which
        // reach the listener as a reward and then a close.
        assertEquals("[adShow, adReward, adClosed]", events.toString());

        int toasts = ShadowToast.shownToastCount();
        AndroidSdk.showRewardAd(1);
        idle();
        assertTrue(ShadowToast.shownToastCount() > toasts);
        // Showing a reward ad by number only pops up a toast here, with no listener callbacks.
        assertEquals("广告已就绪", ShadowToast.getTextOfLatestToast());

        events.clear();
        AndroidSdk.showFullAd("start", listener);
        idle();
        // The insert stub's end of viewing is a close only, so a full ad gives no reward.
        assertEquals("[adShow, adClosed]", events.toString());

        AndroidSdk.showBanner(AndroidSdk.POS_CENTER_BOTTOM);
        idle();
        View banner = null;
        // The banner is taken to be the last RelativeLayout among the window views.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof RelativeLayout) {
                banner = v;
            }
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        AndroidSdk.closeBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        RelativeLayout early = new RelativeLayout(activity);
        // A banner destroyed before it ever loaded must still hide its container.
        new UCBannerAd("app-1", "banner-1", early).destroy();
        idle();
        assertEquals(View.GONE, early.getVisibility());
    }

    @Test
    public void onQuitFinishesTheActivity() {
        start();
        AndroidSdk.onQuit();
        idle();
        // The stub answers exit with event 15, which must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
