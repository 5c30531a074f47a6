/*
 * Checks that AndroidSdk's tracking calls arrive where they should by reading the messages
 * Robolectric's ShadowLog captures under each tag. Every test calls start() first, then asserts
 * only on messages that begin with a given prefix, so unrelated logging under the same tag does
 * not affect the result.
 */
package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends SdkTestBase {

    /**
     * Keeps one tag's captured messages that start with prefix, in the order they were logged.
     */
    private static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void trackReachesAdjustWithItsPartnerParameters() {
        start();
        // The map forms get these ids appended after the caller's own keys; uuid is read back from
        // the SDK instead of being fixed, because it is random for each install.
        String ids = "appId=10086, uuid=" + AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_UUID) + ", channel=uc}";
        AndroidSdk.track("e1");
        AndroidSdk.track("e2", "open");
        AndroidSdk.track("e3", "buy", "gem", 5);
        AndroidSdk.track("e4", Collections.<String, Object>singletonMap("k", 1));
        AndroidSdk.ivyTrack("e5", Collections.<String, Object>singletonMap("k", 2));
        AndroidSdk.setUserProperty("af_customer_user_id", "role-9");
        // The user property is cleared even if track throws, so later tests start without a role
        // id.
        try {
            AndroidSdk.track("e6", "win");
        } finally {
            AndroidSdk.setUserProperty("af_customer_user_id", null);
        }
        // Shows the argument mapping: two strings add action; four arguments add action, label and
        // value; and a set af_customer_user_id appears as roleId.
        assertEquals(Arrays.asList("trackEvent e1 {}", "trackEvent e2 {action=open}",
                "trackEvent e3 {action=buy, label=gem, value=5}", "trackEvent e4 {k=1, " + ids,
                "trackEvent e5 {k=2, " + ids, "trackEvent e6 {action=win, roleId=role-9}"),
                logged("Adjust", "trackEvent"));

        AndroidSdk.UM_setPlayerLevel(5);
        assertEquals(Arrays.asList("setLevel 5"), logged("TapDB", "setLevel"));
    }

    @Test
    public void pauseAndResumeReachAppLogAsThemselves() {
        start();
        // Counts the resumes already logged during start, so the test checks the change instead of
        // a fixed number.
        int resumes = logged("AppLog", "onResume").size();
        AndroidSdk.onPause();
        assertEquals(1, logged("AppLog", "onPause").size());
        assertEquals(resumes, logged("AppLog", "onResume").size());
        AndroidSdk.onResume(activity);
        assertEquals(resumes + 1, logged("AppLog", "onResume").size());
    }

    @Test
    public void notchConfigOverridesTheWindow() throws Exception {
        start();
        assertFalse(AndroidSdk.hasNotch());
        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
        // Writing a height for this device's model into the live notch section changes the answer
        // at once; a height of 0 counts as no notch.
        SdkConfig.config().getConf("notch").put(model, 88);
        assertTrue(AndroidSdk.hasNotch());
        assertEquals(88, AndroidSdk.getNotchHeight());
        SdkConfig.config().getConf("notch").put(model, 0);
        assertFalse(AndroidSdk.hasNotch());
        assertEquals(0, AndroidSdk.getNotchHeight());
    }
}
