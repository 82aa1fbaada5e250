/*
 * Robolectric tests that call bridge methods the way a page does, through H5Pages.prompt on a
 * container opened fresh for each test. Each test reads the page's answer from the last
 * javascript: URL, ok(...) on success and fail(...) on error, and where a method has a side effect
 * it also checks the view, the started activity, the host's recorder or the stored login.
 */
package com.pingan.anydoor.hybird.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.hybird.H5Pages;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.ProtocolWebViewActivity;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Each bridge group called as a page calls it, through the container web view's onJsPrompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeTest {

    private static final String URL = "http://127.0.0.1:8765/h5/PA01100000000_02_OFFLINE/index.html";
    /**
     * Extra argument asking for the answer in JSON form; with it webNavigationBarShowOrHidden
     * answers with a result object.
     */
    private static final String JSON = "{\"returnType\":\"Json\"}";

    private Application app;
    private CacheableWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = H5Pages.start();
        activity = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", URL));
        webView = activity.getWebview();
    }

    @Test
    public void chromeHidesTheTitleBarAndShowsTheFloatingClose() {
        String result = H5Pages.prompt(webView, "webNavigationBarShowOrHidden", "{\"isShow\":\"n\"}", JSON);

        // The Java escapes leave javascript:ok('{\"result\":\"success\"}'): the JSON sits inside
        // single quotes with its own quotes backslash-escaped.
        assertEquals("javascript:ok('{\\\"result\\\":\\\"success\\\"}')", result);
        assertFalse(activity.findViewById(R.id.webview_title).isShown());
    }

    @Test
    public void deviceInfoReachesThePage() {
        // appId is set directly so the device info can be recognized in the answer.
        AnydoorInfoInternal.getInstance().appId = "PA_TEST_APP";

        // A JSONArray argument is put into args as an array, not a string.
        String result = H5Pages.prompt(webView, "sendMessage", new JSONArray().put("getDeviceInfo"));

        assertTrue(result, result.startsWith("javascript:ok('{") && result.contains("PA_TEST_APP"));
    }

    @Test
    public void loginReturnUrlIsThePluginsPage() {
        String result = H5Pages.prompt(webView, "getReturnURL", "{}");

        // The returned URL is expected to contain the host and port of the plugin's page.
        assertTrue(result, result.startsWith("javascript:ok('{\\\"returnURL\\\"") && result.contains("127.0.0.1:8765"));
    }

    @Test
    public void shareDataSetIsReadBack() {
        // setShareData takes an object; getShareData takes a key list and answers with those keys'
        // values.
        assertEquals("javascript:ok('success')", H5Pages.prompt(webView, "setShareData", "{\"k\":\"v\"}"));

        assertEquals("javascript:ok('{\\\"k\\\":\\\"v\\\"}')", H5Pages.prompt(webView, "getShareData", "[\"k\"]"));
    }

    @Test
    public void protocolViewOpensItsPage() {
        String protocol = "http://127.0.0.1:8765/h5/PA01100000000_02_OFFLINE/style.css";

        assertEquals("javascript:ok('success')",
                H5Pages.prompt(webView, "openProtocolView", "{\"protocolURL\":\"" + protocol + "\"}"));

        // openProtocolView only starts ProtocolWebViewActivity, so the test builds it from the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        ProtocolWebViewActivity page = Robolectric.buildActivity(ProtocolWebViewActivity.class, started).setup().get();
        WebView protocolView = page.findViewById(R.id.main_web_view);
        assertEquals(protocol, shadowOf(protocolView).getLastLoadedUrl());
    }

    @Test
    public void analyticsEventIsSavedAndReachesTheHostsRecorderForThisApp() {
        AnydoorInfoInternal.getInstance().appId = "PA_TEST_APP";
        List<String> tracked = new ArrayList<>();
        // The host's recorder is a lambda that joins event, label and map; exactly one call must
        // arrive.
        PAAnydoorInternal.getInstance().setAddRecor((event, label, map) -> tracked.add(event + "/" + label + "/" + map));

        // appIdList names the appId set above, and map is itself a JSON string inside the argument
        // object.
        String result = H5Pages.prompt(webView, "saveTalkingData",
                "{\"label\":\"按钮\",\"event\":\"点击\",\"pluginId\":\"PA01100000000_02_OFFLINE\",\"appIdList\":[\"PA_TEST_APP\"],\"map\":\"{\\\"k\\\":\\\"v\\\"}\"}");

        assertEquals("javascript:ok('success')", result);
        assertEquals(1, tracked.size());
        // The map reaches the recorder parsed, so its printed form contains k=v.
        assertTrue(tracked.get(0), tracked.get(0).startsWith("点击/按钮/") && tracked.get(0).contains("k=v"));
    }

    @Test
    public void loginUpgradeStoresTheNewLogin() {
        LoginInfo old = new LoginInfo();
        old.mamcSsoTicket = "ticket-1";
        old.mamcID = "A1";
        old.key = "key-1";
        // An existing login is stored first so the upgrade has one to replace.
        assertTrue(PAAnydoorLogin.getInstance().setLoginInfo(old));

        String result = H5Pages.prompt(webView, "loginUpgrade",
                "{\"mamcId\":\"A2\",\"key\":\"key-2\",\"SSOTicket\":\"ticket-2\"}");

        assertEquals("javascript:ok('success')", result);
        // Read through ADLoginManager, the new ticket, id and key must all have replaced the old
        // ones.
        LoginInfo now = ADLoginManager.getInstance().getLoginInfo();
        assertEquals("ticket-2", now.mamcSsoTicket);
        assertEquals("A2", now.mamcID);
        assertEquals("key-2", now.key);
    }

    @Test
    public void shareWithoutItsOptionalFieldsOpens() {
        // Only title, content and url are given; the share must still succeed.
        String result = H5Pages.prompt(webView, "shareMessage",
                "{\"title\":\"标题\",\"content\":\"正文\",\"url\":\"" + URL + "\"}");

        assertEquals("javascript:ok('success')", result);
    }

    @Test
    public void voiceRecordingAnswersThatTheModuleIsMissing() {
        String result = H5Pages.prompt(webView, "record", "{\"status\":\"stop\"}");

        // fail gets an error object as a bare JSON literal, not a quoted string.
        assertEquals("javascript:fail({\"error\":\"module unavailable\"})", result);
    }
}
