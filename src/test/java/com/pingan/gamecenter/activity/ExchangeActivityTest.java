/*
 * Follows a failed points exchange started from a game page. The bridge asks to exchange order G7
 * and the exchange screen loads the account. The confirm tap gets the server's refusal as a toast,
 * and the result screen that follows must show the failure and close on its back button.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pingan.gamecenter.resource.StringId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExchangeActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        Screens.logIn("alice");
    }

    @Test
    public void showsTheFailureTheServerGives() throws Exception {
        WebGameActivity page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:8765/games/1/");
        bridge(page).exchange("G7");
        ExchangeActivity exchange = Screens.next(page, ExchangeActivity.class);
        // The screen fills in asynchronously; waiting for the coin text makes sure the account
        // data has arrived before the user name is looked up.
        waitFor(() -> Screens.shows(exchange.getWindow().getDecorView(), "coin"));
        withText(exchange, "alice");

        withText(exchange, StringId.exchange_sure.text).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's message as is, so this text must match what the local
        // server returns.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

        Intent failure = shadowOf(exchange).getNextStartedActivity();
        // The failure screen is built from the intent the exchange screen started, as the system
        // would launch it.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, failure).setup().get();
        withText(result, StringId.result_fail_exchange.text);
        assertFalse(result.isFinishing());
        withText(result, StringId.back_game.text).performClick();
        assertTrue(result.isFinishing());
    }
}
