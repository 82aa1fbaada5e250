/*
 * Opens SmsPayActivity directly from an intent for a logged-in user with an amount extra of "5",
 * then checks the form once the rate reply has filled it in and what submitting does with and
 * without a phone number. setUp leaves the screen built and resumed before each test.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.dialogMessage;
import static com.pingan.gamecenter.activity.Screens.find;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pingan.gamecenter.resource.StringId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The SMS pay form: nothing in the app starts it, so it opens as an intent with its amount extra.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsPayActivityTest {

    private SmsPayActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = Screens.setUp();
        Screens.logIn("alice");
        // The amount travels as a string extra; 5 here is the charge the labels below show as
        // 5.00, with 0.50 of it as fee.
        Intent intent = new Intent(app, SmsPayActivity.class).putExtra("amount", "5");
        activity = Robolectric.buildActivity(SmsPayActivity.class, intent).setup().get();
    }

    @Test
    public void sendsThePhoneNumbersCarrierAndCharge() throws Exception {
        // The rate request answers 10: a charge of 5 yuan brings 4.50 after the 10% fee.
        waitFor(() -> Screens.shows(activity.getWindow().getDecorView(), "话费充价值4.50元"));
        // The number is typed only after the reply has filled in the form.
        find(activity, EditText.class).setText("13912345678");
        // Each withText asserts an exact match, so these labels must read the carrier, the net
        // amount and the fee to the cent.
        withText(activity, "手机短信充值-移动");
        withText(activity, "订单金额：￥4.50");
        withText(activity, "话费扣除5.00元，含通道服务费0.50元");

        withText(activity, StringId.submit_order.text).performClick();
        // The toast appears only once the submit request's reply is handled, so the test waits for
        // it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("短信支付不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForAPhoneNumberFirst() throws Exception {
        // Submitting at once, without a number and without waiting for the rate reply, must show a
        // message dialog rather than a toast.
        withText(activity, StringId.submit_order.text).performClick();
        assertEquals(StringId.error_sms_pay_invalid_phone.text, dialogMessage());
    }
}
