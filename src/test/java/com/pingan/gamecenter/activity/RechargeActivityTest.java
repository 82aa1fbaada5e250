/*
 * Runs a recharge from a game page for a logged-in user. The screen must show its exchange rate,
 * limit the amount field, and order the amount through Alipay. Because the payment stays unpaid,
 * the screen remains open until back is pressed, which finishes it with RESULT_OK. Returning that
 * result to the page must trigger its rechargeFinish callback.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.pingan.gamecenter.resource.StringId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RechargeActivityTest {

    private WebGameActivity page;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn("alice");
        page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:8765/games/1/");
    }

    @Test
    public void ordersTheAmountAndTellsThePageOnceAnOrderStands() throws Exception {
        bridge(page).recharge();
        RechargeActivity recharge = Screens.next(page, RechargeActivity.class);
        waitFor(() -> Screens.shows(recharge.getWindow().getDecorView(), "1人民币＝100个挺豆"));
        // With all six digits typed, a selected digit can still be typed over.
        EditText amount = (EditText) withText(recharge, "20");
        amount.setText("123456");
        // Replacing the range 5..6 swaps the sixth digit, so 123456 becomes 123457; the length
        // limit must still allow this edit at full length.
        amount.getText().replace(5, 6, "7");
        assertEquals("123457", amount.getText().toString());
        // Reset to the default so the order below is for 20.
        amount.setText("20");

        withText(recharge, StringId.recharge_by_alipay.text).performClick();
        // The order stands; Alipay's stand-in leaves it unpaid, so the screen stays until back.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GameRechargeInpouringRequest")));
        Screens.settle();
        assertFalse(recharge.isFinishing());
        recharge.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());

        Screens.returnResult(page, recharge);
        assertTrue(lastLoaded(page).contains("PAG_CALLBACK_rechargeFinish()"));
    }
}
