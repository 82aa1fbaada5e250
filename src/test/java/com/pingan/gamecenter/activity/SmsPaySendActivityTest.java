/*
 * Drives the SMS payment a game page starts through its bridge: smsPay opens SmsPaySendActivity,
 * which shows the phone number, message, destination and charge. Its send button asks for
 * confirmation before opening the messaging app with the body and address, and its finished button
 * closes the screen and broadcasts the game-finish action. Each test first starts the server and
 * logs a user in.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.resource.StringId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsPaySendActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.setUp();
        Screens.logIn("alice");
    }

    @Test
    public void opensTheSmsAppWithThePagesMessageAndClosesWhenPaid() throws Exception {
        WebGameActivity page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:8765/games/1/");
        // The first argument holds message and destination joined by '|': "PAY 500" goes into
        // sms_body and "10658000" into address below, and the 500 is shown as a charge of 5.00.
        bridge(page).smsPay("PAY 500|10658000", "13912345678", 500, 10);
        SmsPaySendActivity send = Screens.next(page, SmsPaySendActivity.class);
        assertTrue(Screens.shows(send.getWindow().getDecorView(), "13912345678 发送PAY 500到10658000收取费用5.00元"));
        assertTrue(Screens.shows(send.getWindow().getDecorView(), "中国移动"));

        withText(send, StringId.send_sms.text).performClick();
        // The send button opens a confirmation dialog instead of sending at once; the SMS intent
        // is only looked for after its positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringId.send_sms_ok.text, confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work reach the activity before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS app is opened with a VIEW intent of the messaging MIME type, with the message
        // and destination passed as extras.
        Intent sms = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("PAY 500", sms.getStringExtra("sms_body"));
        assertEquals("10658000", sms.getStringExtra("address"));

        withText(send, StringId.sms_pay_finished.text).performClick();
        assertTrue(send.isFinishing());
        // The finish broadcast is sought among every intent the application sent, not just the
        // last one.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION.equals(i.getAction())));
    }
}
