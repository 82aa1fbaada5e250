/*
 * Test helpers that drive the SDK the way a host app and a web page do. start resets the SDK
 * singletons and wires context, route and bridge registry, and must run before open or prompt,
 * which rely on the route knowing the h5Container module. open sends the plugin through the route
 * URL and turns the intent the route fired into a live CacheableWebViewActivity; prompt then calls
 * that activity's web view bridge. server and await support tests that talk to the local HTTP
 * server and wait for background work on the main looper.
 */
package com.pingan.anydoor.hybird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helper: the SDK's joins of the container (as PAAnydoor makes them) and a page's bridge call. */
public final class H5Pages {

    private H5Pages() {
    }

    /**
     * The SDK's singletons as a new process has them, then the context, the route with the
     * h5Container module and the bridge registry, as at SDK start.
     */
    public static Application start() throws Exception {
        // Reset comes first so state left by an earlier test in the same JVM cannot leak into the
        // steps after it.
        FreshSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        PAAnydoorInternal.getInstance().setContext(app);
        ADAnydoorRoute.getInstance().init(app);
        ADAnydoorRoute.getInstance().addModule(H5ContainerModule.getInstance());
        ADH5IfManager.initNativeFun();
        return app;
    }

    /** The stand-in server's address, started here unless a test sandbox of another mode did. */
    public static String server() throws IOException {
        try {
            return StandInServer.start();
        } catch (BindException e) {
            return StandInServer.url();
        }
    }

    public static PluginInfo plugin(String uid, String title, String url) {
        PluginInfo plugin = new PluginInfo();
        plugin.pluginUid = uid;
        plugin.title = title;
        plugin.url = url;
        plugin.navigationVersion = "2";
        return plugin;
    }

    /** Opens the plugin through the h5Container/startWebview route and builds the started screen. */
    public static CacheableWebViewActivity open(PluginInfo plugin) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The plugin is serialized and nested as a JSON string under plugin, then the whole object
        // is URL-encoded into the param query value.
        String param = new JSONObject().put("plugin", JsonUtil.objectToJsonString(plugin)).toString();
        ADAnydoorRoute.getInstance().postEvent(
                "anydoorsdk://anydoor/h5Container/startWebview?param=" + Uri.encode(param), app, null);
        // The route only starts the activity; Robolectric records the intent, and setup() builds
        // the activity through create, start and resume so its views exist.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CacheableWebViewActivity.class, started).setup().get();
    }

    /** Runs the main looper until the condition holds (30 s at most: the machine may be loaded). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // When the condition never holds the loop simply ends, leaving the caller's assertions to
        // fail.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Calls the bridge as a page does, prompt(JSON.stringify({method, types, args})) with callbacks
     * "ok" and "fail", and returns the javascript: URL the web view was last given after the main
     * looper ran.
     */
    public static String prompt(WebView webView, String method, Object... params) {
        JSONArray args = new JSONArray().put("ok").put("fail");
        for (Object param : params) {
            args.put(param);
        }
        // The method name goes in unescaped, so it must hold no quotes; for example prompt(w, "m",
        // "{}") sends {"method":"m","args":["ok","fail","{}"]}.
        String message = "{\"method\":\"" + method + "\",\"args\":" + args + "}";
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "",
                new JsPromptResult(result -> { }));
        // Idling lets the posted javascript: callback load run before the last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }
}
