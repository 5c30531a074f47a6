/*
 * Robolectric tests of AndroidSdk's core calls. Each test starts the SDK through start() and
 * checks the results through the events list, the recorded requests, and the shadows of dialogs,
 * toasts and started activities. idle() runs work posted to the main looper, and await(prefix)
 * waits for a matching event and returns it, so background downloads and payment checks can finish
 * before the assertions run.
 */
package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.view.ImmersiveDialog;
import com.norvomex.sdk.uc.R;
import com.sdk.SdkConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoreTest extends SdkTestBase {

    @Test
    public void startTellsTheGameWhatTheSdkHas() {
        // The launch intent's extras reach the game as notification JSON; the expected order is
        // payment system ready, then notification, then initialized, then server extra.
        start(new Intent(Intent.ACTION_MAIN).putExtra("push", "gift"));
        assertEquals("[paymentSystemValid, notification:{\"push\":\"gift\"}, initialized, extra:{\"server\":\"uc\"}]",
                events.toString());
    }

    @Test
    public void getConfigReadsTheConfigAndTheDevice() {
        start();
        // Each CONFIG_KEY returns a config or device value as text; locale and version come from
        // the test app and Robolectric's default device.
        assertEquals("10086", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_APP_ID));
        assertEquals("", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_LEADER_BOARD_URL));
        assertEquals("1", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_API_VERSION));
        assertEquals("uc", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_CHANNEL));
        assertEquals("1", AndroidSdk.getConfig(AndroidSdk.SDK_CONFIG_KEY_JSON_VERSION));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels),
                AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_SCREEN_WIDTH));
        assertTrue(Integer.parseInt(AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_SCREEN_HEIGHT)) > 0);
        assertEquals("en", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_LANGUAGE));
        assertEquals("US", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_COUNTRY));
        assertEquals("1", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_VERSION_CODE));
        assertEquals("1.0.0", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_VERSION_NAME));
        assertEquals("com.norvomex.sdk.uc", AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_PACKAGE_NAME));
        // A random UUID string is 36 characters long, and asking a second time must return the
        // same id.
        String uuid = AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID);
        assertEquals(36, uuid.length());
        assertEquals(uuid, AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID));
        // An unknown key gives an empty string, not null.
        assertEquals("", AndroidSdk.getConfig(99));

        assertEquals(30, AndroidSdk.getRemoteConfigInt("max_level"));
        assertEquals(30L, AndroidSdk.getRemoteConfigLong("max_level"));
        assertEquals(1.5, AndroidSdk.getRemoteConfigDouble("reward_rate"), 0);
        assertTrue(AndroidSdk.getRemoteConfigBoolean("gift_open"));
        assertEquals("欢迎", AndroidSdk.getRemoteConfigString("notice"));
        // Missing keys give sentinels instead of throwing: Integer.MIN_VALUE for an int and an
        // empty string for a string.
        assertEquals(Integer.MIN_VALUE, AndroidSdk.getRemoteConfigInt("missing"));
        assertEquals("", AndroidSdk.getRemoteConfigString("missing"));
    }

    @Test
    public void encodeThenDecodeGivesTheInputBack() {
        start();
        String code = AndroidSdk.encodeParams("level=3&coins=120");
        assertNotNull(code);
        assertEquals("level=3&coins=120", AndroidSdk.decodeParams(code));
        // Text that is not a valid code decodes to null instead of throwing.
        assertNull(AndroidSdk.decodeParams("not-a-code"));
    }

    @Test
    public void cacheUrlDownloadsOnceAndReportsFailures() throws Exception {
        start();
        // serve answers with the given status and body, and requests records each request it
        // receives.
        String base = serve(200, "image-bytes");
        String path = AndroidSdk.cacheUrl(base + "/a.png");
        assertEquals("image-bytes", new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        // The second call is answered from the cached file, so the server sees only one request.
        assertEquals(path, AndroidSdk.cacheUrl(base + "/a.png"));
        assertEquals(1, requests.size());

        AndroidSdk.cacheUrl(7, base + "/b.png");
        // The event text is "url:7:" followed by the path; that prefix is 6 characters long, so
        // substring(6) is the path.
        String event = await("url:7:");
        assertEquals("image-bytes", new String(Files.readAllBytes(Paths.get(event.substring(6))), "UTF-8"));
        String missing = serve(404, "no");
        // A 404 returns null from the blocking call and produces urlFail with the id from the
        // callback call.
        assertNull(AndroidSdk.cacheUrl(missing + "/c.png"));
        AndroidSdk.cacheUrl(8, missing + "/c.png");
        await("urlFail:8");
    }

    @Test
    public void pricesComeFromThePaymentConfig() throws Exception {
        start();
        JSONObject all = new JSONObject(AndroidSdk.getPrices());
        // The config defines two fees, and an unknown bill id returns the whole price list instead
        // of null.
        assertEquals(2, all.length());
        JSONObject one = new JSONObject(AndroidSdk.getPrice(1));
        assertEquals("¥6.00", one.getString("price"));
        assertEquals(6.0, one.getDouble("price_amount"), 0);
        assertEquals("CNY", one.getString("currency"));
        assertEquals(all.toString(), AndroidSdk.getPrice(99));
    }

    @Test
    public void queryPurchaseAsksTheOrderServerWhenOneIsSet() throws Exception {
        start();
        // Before the test sets any order query url, the query reports paid.
        AndroidSdk.queryPurchase("o1", 1, null, new ResultListener() {
            public void onSuccess() { events.add("paid"); }
            public void onFail() { events.add("unpaid"); }
        }, false);
        assertTrue(events.contains("paid"));

        // The paying flag is reset in the finally block so that later tests see its default.
        cn.uc.gamesdk.UCGameSdk.defaultSdk().setPaying(true);
        try {
            // The url is put into the live data section, so the next payment's check uses it;
            // status 1 counts as paid, status 0 as failed, and the request carries the bill id.
            SdkConfig.config().getConf("data").put("order.query.url", serve(200, "{\"status\":1}") + "/order");
            AndroidSdk.pay(1, "p1");
            await("paySuccess:1:p1");
            assertTrue(requests.get(0), requests.get(0).contains("billId=1"));

            SdkConfig.config().getConf("data").put("order.query.url", serve(200, "{\"status\":0}") + "/order");
            AndroidSdk.pay(2);
            await("payFail:2");
        } finally {
            cn.uc.gamesdk.UCGameSdk.defaultSdk().setPaying(false);
        }
    }

    @Test
    public void keyHashIsTheSigningCertificateDigest() throws Exception {
        start();
        // The expected value is the Base64 SHA-1 of these three bytes, so the test passes only
        // when the package's first signature is exactly these bytes.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(new byte[] {0x30, 0x31, 0x32});
        assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP), AndroidSdk.getKeyHash());
    }

    @Test
    public void uiHelpersShowOrStartWhatTheyName() {
        start();
        AndroidSdk.alert("Title", "Message");
        // idle() runs the posted main-thread work that shows these dialogs and toasts.
        idle();
        assertEquals("Title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AndroidSdk.showToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        AndroidSdk.showProgressBar(activity);
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress bar is an ImmersiveDialog, and hideProgressBar dismisses that same dialog.
        assertTrue(progress instanceof ImmersiveDialog && progress.isShowing());
        AndroidSdk.hideProgressBar(activity);
        idle();
        assertFalse(progress.isShowing());

        AndroidSdk.clickUrl("https://example.org/news");
        // clickUrl starts the activity without an idle() call, so the intent is already queued.
        assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());
        AndroidSdk.startActivityFromURL("game://level/3");
        idle();
        assertEquals("game://level/3", shadowOf(activity).getNextStartedActivity().getDataString());
        // share() with no text still opens a chooser, while share(text) puts the text into the
        // wrapped intent.
        AndroidSdk.share();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        AndroidSdk.share("https://example.org/game");
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/game", sent.getStringExtra(Intent.EXTRA_TEXT));
        AndroidSdk.rateUs();
        // rateUs builds a market details url from the package name.
        assertEquals("market://details?id=com.norvomex.sdk.uc", shadowOf(activity).getNextStartedActivity().getDataString());
        AndroidSdk.joinQQGroup("1", "k1");
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    @Test
    public void autoSplashShowsOnTaptapAndTellsTheListener() {
        start();
        AndroidSdk.autoSplash(activity, () -> events.add("splashDone"));
        // On the config's own channel, autoSplash adds no splash view.
        assertNull(activity.findViewById(R.id.tv_game_name));

        // Changing the channel field makes autoSplash show a splash; the view is still there at
        // 1500 ms, and by 3500 ms it is gone and the listener has run.
        SdkConfig.config().channel = "taptap";
        AndroidSdk.autoSplash(activity, () -> events.add("splashDone"));
        assertNotNull(activity.findViewById(R.id.tv_game_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(events.contains("splashDone"));
        assertNotNull(activity.findViewById(R.id.tv_game_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(events.contains("splashDone"));
        assertNull(activity.findViewById(R.id.tv_game_name));
    }
}
