/*
 * Checks BaseActivity through a small subclass. Its initData registers a custom action, sets a
 * plain TextView as the content and adds a title bar. The test checks that the content is laid out
 * below the bar. It also checks that a registered action reaches onIntentReceived without ending
 * the activity, while the app-exit broadcast finishes it. A plain Application keeps the game
 * hall's own start-up out of the run.
 */
package com.pingan.jkframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.jkframe.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class TitledActivity extends BaseActivity {
        TextView content;
        String received;

        @Override
        protected void initData(Bundle savedInstanceState) {
            addAction("custom.ACTION");
            content = new TextView(this);
            setContentView(content);
            initTitleBar("Title");
        }

        @Override
        protected void onIntentReceived(Context context, Intent intent) {
            // Records the action of the last intent delivered, for the test to read.
            received = intent.getAction();
        }
    }

    @Test
    public void titleBarSitsAboveTheContentAndBroadcastsReachTheActivity() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals(48, activity.getTitleBar().getTitlebarHeight());
        // The params being RelativeLayout.LayoutParams with a BELOW rule set to the title bar's id
        // show that the content was placed under the bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.content.getLayoutParams();
        assertEquals(activity.getTitleBar().getId(), params.getRule(RelativeLayout.BELOW));

        activity.sendBroadcast(new Intent("custom.ACTION"));
        // Receivers run on the main looper, so the broadcast reaches onIntentReceived only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("custom.ACTION", activity.received);
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent(BroadcastActions.APP_EXIT_BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
