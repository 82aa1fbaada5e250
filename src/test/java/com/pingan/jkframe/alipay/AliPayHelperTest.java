/*
 * Builds an order with AliPayHelper and then pays it using a private key text that is not a key.
 * The listener should hear only a result carrying the order's amount, followed by finish, and
 * never success.
 */
package com.pingan.jkframe.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPayHelperTest {

    @Test
    public void anOrderIsBuiltSignedAndEndsUnpaid() throws Exception {
        AliPayHelper helper = new AliPayHelper(new AliPayConfig() {
            public String getSeller() { return "seller"; }
            public String getNotifyUrl() { return "http://127.0.0.1:8765/notify"; }
            public String getAliPayPublicKey() { return ""; }
            public String getPartner() { return "partner"; }
            public String getPrivateKey() { return "not a key"; }
        });
        String order = helper.buildOrderInfo("coins", "coins", "0.01", "order-1");
        // Order fields appear as key="value" pairs, here the trade number and the fee passed to
        // buildOrderInfo.
        assertTrue(order.contains("out_trade_no=\"order-1\"") && order.contains("total_fee=\"0.01\""));

        final List<String> calls = new ArrayList<String>();
        // The activity is only created, not set up, because the listener needs nothing more from
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        helper.pay(order, new AliPayHelper.PayListener(activity) {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onResult(String msg, String totalAmount) {
                calls.add("result " + totalAmount);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Waits up to 500 × 10 ms, about five seconds, for the pay work, idling so its main-thread
        // posts run. The loop stops at the first callback, so both entries must already be
        // recorded by then.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[result 0.01, finish]", calls.toString());
    }
}
