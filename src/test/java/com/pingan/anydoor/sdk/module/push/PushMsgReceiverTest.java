/*
 * Sends the push-action broadcast the way the system would. It checks that the receiver opens the
 * plugin named in the message by routing exactly one event to the recording h5Container module.
 */
package com.pingan.anydoor.sdk.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.RecordingModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A push message broadcast to the app opens its plugin in the container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMsgReceiverTest {

    @Test
    public void pushMessageOpensItsPlugin() throws Exception {
        // The reset comes first, so a held plugin or context from an earlier test can't affect
        // routing.
        FreshSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        PAAnydoorInternal.getInstance().setContext(app);
        AnydoorInfoInternal.getInstance().appId = "PA_TEST_APP";
        RecordingModule h5 = new RecordingModule("h5Container");
        ADAnydoorRoute.getInstance().init(app);
        ADAnydoorRoute.getInstance().addModule(h5);

        Intent intent = new Intent(PushEntity.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
        // The message's ex object carries adrType and adrPid, and the UID in adrPid must appear in
        // the routed plugin param.
        intent.putExtra(PushEntity.EXTRA_PUSH_MESSAGE_STRING,
                "{\"ex\":{\"adrType\":\"0\",\"adrPid\":\"PA00800000000_02_PACX\"}}");
        // As the system delivers it: to the receiver the manifest declares for the push action.
        app.sendBroadcast(intent);
        // Advancing the main looper's clock by a second also runs tasks posted with a delay, not
        // only the ones due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exactly one event means the message opened its plugin once.
        assertEquals(1, h5.events.size());
        JSONObject param = new JSONObject(h5.events.get(0).getQueryParameter("param"));
        assertTrue(param.getString("plugin").contains("PA00800000000_02_PACX"));
    }
}
