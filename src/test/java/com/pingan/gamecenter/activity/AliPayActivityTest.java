/*
 * Checks that the Alipay screen a game page opens hands control back. After alice logs in, the
 * page's bridge asks for a payment of 100 on order G1. The Alipay screen it starts is waited on
 * until it finishes, and its result must be RESULT_OK.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AliPayActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn("alice");
    }

    @Test
    public void returnsToThePageOnceAlipayAnswers() throws Exception {
        WebGameActivity page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:8765/games/1/");
        // The call goes through the page's JavaScript bridge, as a game would make it.
        bridge(page).alipay(100, "G1");
        AliPayActivity alipay = Screens.next(page, AliPayActivity.class);
        // Unpaid is an answer too: the screen returns whatever Alipay says.
        waitFor(alipay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
    }
}
