/*
 * Tests the real-name check by filling the SDK's dialog through its EditTexts and pointing the
 * "data" config's verify URL at local servers, a refusing proxy or a closed port. The expected
 * callbacks show the mapping: answer "1" gives verified with the ID's age, "0" gives -1, and no
 * usable answer gives 0. CheckIdUtil's payment limits and CheckIdCardUtils' number checks are
 * tested directly.
 */
package com.norvomex.checkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.android.client.AndroidSdk;
import com.android.client.SdkTestBase;
import com.norvomex.sdk.gdt.R;
import com.sdk.SdkConfig;
import com.support.module.uc.UcFacade;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RealNameTest extends SdkTestBase {

    /**
     * After the six-digit prefix the digits hold the birth date 1990-03-07, the same date the
     * tests pass to Period.between.
     */
    private static final String ID_1990 = "110101199003071233";

    /**
     * Clearing events first lets each assertEquals see only this submission's callbacks; idle()
     * lets the click's result arrive on the main looper.
     */
    private void fill(String name, String card) {
        events.clear();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.realName)).setText(name);
        ((EditText) dialog.findViewById(R.id.realCard)).setText(card);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void submit(String name, String card) {
        // AndroidSdk.verifyIdCard takes one call in five seconds: the next dialogs come from the facade
        UcFacade.Instance().verifyIdCard();
        fill(name, card);
    }

    @Test
    public void verifyIdCardChecksTheInputThenTheServer() throws Exception {
        start();
        AndroidSdk.verifyIdCard("");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        fill("", "");
        // Each of the malformed or refused inputs that follow also reports exactly verified:-1.
        assertEquals("[verified:-1]", events.toString());
        submit("张三", "12345");
        assertEquals("[verified:-1]", events.toString());
        submit("Zhang San", ID_1990);
        assertEquals("[verified:-1]", events.toString());
        submit("张三", "110101202401011230");
        assertEquals("[verified:-1]", events.toString());
        submit("张三", "110101196001011233");
        assertEquals("[verified:-1]", events.toString());

        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        // The URL is read from the live config, so changing it here sends the next submission to
        // the local server.
        SdkConfig.config().getConf("data").put("idcard.verify.url", serve(200, "1") + "/check");
        submit("张三", ID_1990);
        await("verified:" + age);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /check?idCard=" + ID_1990 + "&name="));
        assertEquals(age, AndroidSdk.getIdCardVerifyedAge());

        SdkConfig.config().getConf("data").put("idcard.verify.url", serve(200, "0") + "/check");
        submit("张三", ID_1990);
        await("verified:-1");

        SdkConfig.config().getConf("data").put("idcard.verify.url", serve(500, "error") + "/check");
        submit("张三", ID_1990);
        await("verified:0");

        // With the key removed the check still goes out, over https to idcard.example as the
        // proxy's first line shows, and the refusal gives 0.
        SdkConfig.config().getConf("data").remove("idcard.verify.url");
        refusingProxy();
        submit("张三", ID_1990);
        await("verified:0");
        assertEquals("CONNECT idcard.example:443 HTTP/1.1", requests.get(requests.size() - 1));

        // The socket only reserves a free port and closes on leaving the block, so the URL points
        // at a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            SdkConfig.config().getConf("data").put("idcard.verify.url", "http://127.0.0.1:" + socket.getLocalPort());
        }
        submit("张三", ID_1990);
        await("verified:0");
    }

    @Test
    public void setIdCardVerifiedThenReset() {
        start();
        AndroidSdk.setIdCardVerified(20);
        assertEquals(20, AndroidSdk.getIdCardVerifyedAge());
        AndroidSdk.resetIdCheck();
        assertEquals(0, AndroidSdk.getIdCardVerifyedAge());
    }

    @Test
    public void checkPayLimitsMinorsByAgeAndMonth() {
        start();
        CheckIdUtil util = new CheckIdUtil(activity, recorder, UcFacade.Instance());
        util.reset();
        assertTrue(util.checkPay(100000));

        util.markVerified(7);
        assertFalse(util.checkPay(1));

        // At age 12 one payment may be at most 50. After 180 is recorded, 20 more passes and 30
        // does not, so the month's remaining room is between 20 and 29.
        util.markVerified(12);
        assertTrue(util.checkPay(50));
        assertFalse(util.checkPay(51));
        util.recordPayment(180);
        assertFalse(util.checkPay(30));
        assertTrue(util.checkPay(20));

        util.reset();
        // At age 17 the single-payment limit is 100; with 350 recorded, 50 passes and 60 does not.
        util.markVerified(17);
        assertTrue(util.checkPay(100));
        assertFalse(util.checkPay(101));
        util.recordPayment(350);
        assertFalse(util.checkPay(60));
        assertTrue(util.checkPay(50));

        // Age 30 passes 5000 even with 350 still recorded this month.
        util.markVerified(30);
        assertTrue(util.checkPay(5000));
    }

    @Test
    public void idCardNumbersAreCheckedByFormDateAndCheckCharacter() {
        assertTrue(CheckIdCardUtils.isValidatedAllIdcard(ID_1990));
        assertTrue(CheckIdCardUtils.isValidatedAllIdcard("440304197001013213"));
        // These are the digits of ID_1990 with only the last character changed.
        assertFalse(CheckIdCardUtils.isValidatedAllIdcard("110101199003071234"));
        assertFalse(CheckIdCardUtils.isValidatedAllIdcard("110101199002301236"));
        // This is a 15-digit form with a two-digit year; the next line fails on month 13.
        assertTrue(CheckIdCardUtils.isValidatedAllIdcard("110101900307123"));
        assertFalse(CheckIdCardUtils.isValidatedAllIdcard("110101901307123"));
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(),
                CheckIdCardUtils.getAge("110101900307123"));
    }
}
