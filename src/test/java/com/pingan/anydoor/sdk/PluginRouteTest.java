/*
 * Robolectric tests of the route layer. setUp resets the SDK, sets the context and an appId, and
 * registers the real PluginManagerModule plus a RecordingModule named h5Container, whose events
 * list shows which URIs reached that route. Tests post anydoorsdk URIs to ADAnydoorRoute, pass a
 * VIEW intent through RouterActivity and RouterActivity2, and open PluginInfo objects with
 * ADOpenPluginManager, then check the callbacks, the recorded URIs, the host-function listener and
 * the started intents.
 */
package com.pingan.anydoor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pingan.anydoor.anydoormain.RouterActivity;
import com.pingan.anydoor.anydoormain.RouterActivity2;
import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A route posted by URI reaches its module; opening a plugin reaches the h5Container route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginRouteTest {

    /**
     * Registered under the h5Container name; tests read its events to see what the plugin manager
     * forwarded there.
     */
    private final RecordingModule h5 = new RecordingModule("h5Container");
    /**
     * Set by route callbacks and read straight after postEvent, which holds only because these
     * callbacks run before postEvent returns.
     */
    private boolean called;
    private boolean success;

    @Before
    public void setUp() throws Exception {
        FreshSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        PAAnydoorInternal.getInstance().setContext(app);
        AnydoorInfoInternal.getInstance().appId = "PA_TEST_APP";
        ADAnydoorRoute.getInstance().init(app);
        ADAnydoorRoute.getInstance().addModule(PluginManagerModule.getInstance());
        ADAnydoorRoute.getInstance().addModule(h5);
    }

    @Test
    public void pluginManagerRouteOpensThePluginInTheContainer() throws Exception {
        // The path names the module, pluginmanager, and the method, openPlugin; param is the
        // plugin uid.
        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/pluginmanager/openPlugin?param=PA00800000000_02_PACX",
                RuntimeEnvironment.getApplication(), (ok, result) -> {
                    called = true;
                    success = ok;
                });

        assertTrue(called && success);
        assertEquals(1, h5.events.size());
        Uri uri = h5.events.get(0);
        // Segment 1 of the forwarded path is the method the container route is asked to run.
        assertEquals("startWebview", uri.getPathSegments().get(1));
        // param is JSON whose plugin field is itself a JSON string, hence the second parse.
        JSONObject param = new JSONObject(uri.getQueryParameter("param"));
        assertEquals("PA00800000000_02_PACX", new JSONObject(param.getString("plugin")).getString("pluginUid"));
        // isFromHost is false for an open that started from a route.
        assertFalse(param.getBoolean("isFromHost"));
    }

    @Test
    public void viewLinkGoesThroughTheRouterActivities() {
        // setPackage limits resolution to this app, so the gamehall link must resolve to
        // RouterActivity from the manifest.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gamehall://anydoor/pluginmanager/openPlugin?param=PA00800000000_02_PACX"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(RouterActivity.class.getName(), handler.activityInfo.name);

        // Robolectric records started intents without launching them, so the intent RouterActivity
        // starts is taken and used to create RouterActivity2 by hand; only after that does
        // h5Container record the open.
        Robolectric.buildActivity(RouterActivity.class, view).create();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(RouterActivity2.class, next).create();

        assertEquals(1, h5.events.size());
        assertEquals("startWebview", h5.events.get(0).getPathSegments().get(1));
    }

    @Test
    public void appPluginsReachTheHostAsWrittenAndJumpingLinksCarryTheirExtra() throws Exception {
        List<String> calls = new ArrayList<>();
        // calls::add records each host-function call; the listener is set back to null right after
        // so later opens in this test do not reach it.
        PAAnydoorInternal.getInstance().setOnCallAppFunctionListener(calls::add);
        PluginInfo host = new PluginInfo();
        // An app url reaches the host listener verbatim, case and query included.
        host.url = "app://Pay?orderId=AbC";
        assertTrue(ADOpenPluginManager.getInstance().openPlugin(host));
        PAAnydoorInternal.getInstance().setOnCallAppFunctionListener(null);
        assertEquals(Collections.singletonList("app://Pay?orderId=AbC"), calls);

        Application app = RuntimeEnvironment.getApplication();
        ComponentName demo = new ComponentName("com.demo", "com.demo.Open");
        // A com.demo activity accepting VIEW intents with the demo scheme, so the jumping link
        // resolves to an installed app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(demo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("demo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(demo, filter);
        PluginInfo jump = new PluginInfo();
        jump.pluginUid = "PJUMP";
        jump.url = "https://example.com/jump";
        jump.isJumpingApp = "Y";
        jump.jumpingLink = "demo://open";
        jump.jumpAppPackageAndroid = "com.demo";
        assertTrue(ADOpenPluginManager.getInstance().openPlugin(jump));
        Uri link = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("open", link.getHost());
        assertEquals("PJUMP", new JSONObject(link.getQueryParameter("extra")).getJSONObject("fail").getString("pluginID"));
    }

    @Test
    public void unknownModuleOrMethodFails() {
        // An unknown module answers with failure.
        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/nosuchmodule/run", RuntimeEnvironment.getApplication(),
                (ok, result) -> success = ok);
        assertFalse(success);
        called = false;
        // A known module with an unknown method also fails, and nothing is forwarded to
        // h5Container.
        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/pluginmanager/nosuchmethod", RuntimeEnvironment.getApplication(),
                (ok, result) -> called = !ok);
        assertTrue(called);
        assertTrue(h5.events.isEmpty());
    }
}
