/*
 * Starts the SDK through PAAnydoor.initAnydoorInfo against a local HTTP server. It then pumps the
 * main looper until a route answers and the plugin list is stored. FreshSdk.reset runs before and
 * after, so each run begins from reset SDK state.
 */
package com.pingan.anydoor.anydoormain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.ADPluginDBManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's start as the host makes it (AnyDoorHelper.initAnyDoor's AnydoorInfo): the native
 * stand-in loads, the context is set, the plugin list is fetched and stored, the routes are
 * registered and answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PAAnydoorStartTest {

    /**
     * Written by the route callback and stays null until some answer arrives.
     */
    private String routed;

    @Test
    public void initStartsTheSdkThroughToItsRoutes() throws Exception {
        FreshSdk.reset();
        HttpServer server = FreshSdk.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "YOUR_ANYDOOR_APP_ID";
        info.environment = "stg2";
        info.logState = "open";

        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info));
        assertSame(app, PAAnydoorInternal.getInstance().getContext());
        // A second init with the same arguments returns false, so the start happens only once.
        assertFalse(PAAnydoor.getInstance().initAnydoorInfo(app, info));

        // Runs up to 200 rounds of 50 ms, about 10 s. It ends early once the route has answered
        // and four plugins are stored.
        for (int i = 0; i < 200 && (!routeAnswered() || storedPlugins() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!routeAnswered()) {
                // Posted again each round until answered, because an event sent before the
                // pluginmanager module registers may not get the reply routeAnswered looks for.
                PAAnydoor.postEvent("anydoorsdk://anydoor/pluginmanager/nosuchmethod", (ok, result) -> routed = result);
            }
            Thread.sleep(50);
        }
        // Read before the server stops and the SDK is reset, so the count reflects the finished
        // start.
        int stored = storedPlugins();
        FreshSdk.stopServer(server);
        PAAnydoor.getInstance().onActivityDestory();
        FreshSdk.reset();

        assertTrue(routed, routeAnswered());
        assertEquals(4, stored);
    }

    /** The pluginmanager module, registered at the end of the start, answers for itself. */
    private boolean routeAnswered() {
        return routed != null && routed.contains("NoSuchMethodException");
    }

    /** Plugins in the database; none while the start has not opened it yet. */
    private static int storedPlugins() {
        try {
            return ADPluginDBManager.getAllPlugins().size();
        } catch (IllegalStateException notYetOpened) {
            return 0;
        }
    }
}
