/*
 * Runs a game page's payment order through the pay screen for a logged-in user. The page's bridge
 * asks for order G100 of 1250 with the label 100 gold. The screen must show the full sum and
 * refuse to confirm before a channel is picked. With Alipay picked, it must leave the order unpaid
 * and stay open, and only after it is finished and its result returned does the page get
 * payFinish.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.dialogMessage;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pingan.gamecenter.resource.StringId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayActivityTest {

    private WebGameActivity page;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn("alice");
        page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:8765/games/1/");
    }

    @Test
    public void paysTheRestThroughAlipayAndTellsThePage() throws Exception {
        bridge(page).pay("G100", 1250, "100 gold");
        PayActivity pay = Screens.next(page, PayActivity.class);
        withText(pay, "100 gold");
        // The stand-in holds no points, balance or coupon: the whole order is due.
        waitFor(() -> Screens.shows(pay.getWindow().getDecorView(), "12.50"));
        withText(pay, "alice");

        withText(pay, StringId.pay_sure.text).performClick();
        assertEquals(StringId.err_sum.text, dialogMessage());

        ((android.view.View) withText(pay, StringId.pay_alipay.text).getParent()).performClick();
        withText(pay, StringId.pay_sure.text).performClick();
        // The order goes to Alipay, whose stand-in leaves it unpaid: no success page, the screen stays.
        waitFor(() -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GamePayRequest")));
        Screens.settle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // Finished by hand, as leaving the screen would, so its result can be returned to the
        // page.
        pay.finish();
        Screens.returnResult(page, pay);
        assertTrue(lastLoaded(page).contains("PAG_CALLBACK_payFinish()"));
    }
}
