/*
 * Runs the host-side login flow against a recording h5Container module. After a reset, the route
 * gets only that module, and a login listener counts login requests. Opening a plugin that needs
 * login asks the host once and routes nothing. setLoginInfo then opens that held plugin and stores
 * the ticket transformed. clearLoginInfo logs out and removes the stored ticket.
 */
package com.pingan.anydoor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The login bridge: a login-gated plugin waits for the host's login, then opens; the ticket is set and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginBridgeTest {

    private final RecordingModule h5 = new RecordingModule("h5Container");
    /**
     * Counts how many times the SDK asked the host to log in, incremented by the listener set in
     * setUp.
     */
    private int loginRequests;

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so a held plugin or singleton state from an earlier test can't
        // leak into this one.
        FreshSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        PAAnydoorInternal.getInstance().setContext(app);
        AnydoorInfoInternal.getInstance().appId = "PA_TEST_APP";
        ADAnydoorRoute.getInstance().init(app);
        ADAnydoorRoute.getInstance().addModule(h5);
        // The test starts logged out, so openPlugin below has to ask for login.
        PAAnydoorLogin.getInstance().clearLoginInfo();
        PAAnydoorLogin.getInstance().setIPAADLoginListener(() -> loginRequests++);
    }

    @After
    public void tearDown() {
        // Keeps a login from this class from reaching tests that run after it in the same JVM.
        PAAnydoorLogin.getInstance().clearLoginInfo();
    }

    @Test
    public void loginOpensThePendingPluginAndClearingLogsOut() throws Exception {
        // Returns true even though nothing opens yet, because the plugin is held until login.
        assertTrue(PAAnydoorPlugin.getInstance().openPlugin("PA02100000000_02_CGZ", ""));
        assertEquals(1, loginRequests);
        assertTrue(h5.events.isEmpty());

        LoginInfo info = new LoginInfo();
        info.mamcSsoTicket = "ticket-123";
        info.mamcID = "A12345";
        info.key = "login-key";
        // A ticket, an ID and a key together are accepted, while incompleteLoginInfoIsRefused
        // shows that a ticket alone is not.
        assertTrue(PAAnydoorLogin.getInstance().setLoginInfo(info));

        assertTrue(ADLoginManager.getInstance().isLogin());
        // Exactly one route event means the held plugin opened once after login. isFromHost is
        // true because the open came through PAAnydoorPlugin.
        assertEquals(1, h5.events.size());
        JSONObject param = new JSONObject(h5.events.get(0).getQueryParameter("param"));
        assertEquals("PA02100000000_02_CGZ", new JSONObject(param.getString("plugin")).getString("pluginUid"));
        assertTrue(param.getBoolean("isFromHost"));

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        String stored = prefs.getString("mamcSsoTicket", "");
        // The stored value must exist but must not contain the plain ticket, so it is kept
        // transformed rather than as given.
        assertFalse(stored.isEmpty() || stored.contains("ticket-123"));
        // The map carries the SHA1Value together with the timestamp it was computed with.
        HashMap<String, String> sign = PAAnydoorLogin.getInstance().getSSOSHA1("ticket-123", "login-key");
        assertNotNull(sign.get("SHA1Value"));
        assertNotNull(sign.get("timestamp"));

        assertTrue(PAAnydoorLogin.getInstance().clearLoginInfo());
        assertFalse(ADLoginManager.getInstance().isLogin());
        // Logout also removes the stored ticket key, not only the in-memory login state.
        assertFalse(prefs.contains("mamcSsoTicket"));
    }

    @Test
    public void incompleteLoginInfoIsRefused() {
        LoginInfo info = new LoginInfo();
        info.mamcSsoTicket = "ticket-123";
        assertFalse(PAAnydoorLogin.getInstance().setLoginInfo(info));
        assertFalse(ADLoginManager.getInstance().isLogin());
    }
}
