/*
 * Checks that DeviceUtil.getUniqueDeviceId returns a 15-character id, and that a second call
 * returns the same id instead of making a new one. GameCenterManager.appContext is set before the
 * first call.
 */
package com.pingan.jkframe.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pingan.gamecenter.GameCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUtilTest {

    @Test
    public void theDeviceIdIsMadeOnceAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        GameCenterManager.appContext = app;
        String id = DeviceUtil.getUniqueDeviceId(app);
        assertEquals(15, id.length());
        assertEquals(id, DeviceUtil.getUniqueDeviceId(app));
    }
}
