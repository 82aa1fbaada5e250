/*
 * Checks that logging in fetches business data for plugins that are flagged as having messages,
 * against a local HTTP server started by FreshSdk. The SDK pieces are set up in a fixed order: app
 * info, network, context, database, the cleared message store, and finally the plugin manager,
 * whose plugin list arrives asynchronously. The test then flags a second plugin and sets login
 * info, and pumps the main looper until data exists for both plugins. Shared singletons are reset
 * at the start and end, so no login or server state leaks between tests.
 */
package com.pingan.anydoor.sdk.module.bizmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After login, each plugin that has messages gets its business data from its messageUrl, signed with the ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizMessageTest {

    @Test
    public void loginFetchesTheMessagesOfPluginsThatHaveThem() throws Exception {
        FreshSdk.reset();
        HttpServer server = FreshSdk.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA_TEST_APP";
        AnydoorInfoInternal.getInstance().init(app, info);
        NetAPI.getInstance().init(app);
        PAAnydoorInternal.getInstance().setContext(app);
        DBManager.initializeInstance(app);
        ADCommonBusinessManager.getInstance().clearBizData();
        ADPluginManager.init();
        // Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper so posted
        // callbacks run, and stops once exactly one standard plugin is loaded; a timeout does not
        // fail here, only the later assertions do.
        for (int i = 0; i < 200 && ADPluginManager.getStandandPlugins().size() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // A second plugin with messages: each gets a request of its own, and each answer keeps the other's data.
        PluginInfo second = ADPluginManager.getPluginById("PA01100000000_02_OFFLINE");
        second.hasMessage = "Y";
        // Borrows the first plugin's messageUrl, so the second plugin's request goes to an
        // endpoint the local server already answers.
        second.messageUrl = ADPluginManager.getPluginById("PA00800000000_02_PACX").messageUrl;
        LoginInfo login = new LoginInfo();
        login.mamcSsoTicket = "ticket-9";
        login.mamcID = "A12345";
        login.key = "login-key";
        // Login info is set only after the second plugin is flagged, so that both plugins are
        // covered when the fetch runs.
        PAAnydoorLogin.getInstance().setLoginInfo(login);
        ADCommonBusinessManager messages = ADCommonBusinessManager.getInstance();
        // Uses the same 200 × 25 ms bound, and waits until data exists for both plugin ids rather
        // than just the first.
        for (int i = 0; i < 200 && (messages.getBizDataById("PA00800000000_02_PACX") == null
                || messages.getBizDataById("PA01100000000_02_OFFLINE") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        FreshSdk.stopServer(server);

        BizData data = messages.getBizDataById("PA00800000000_02_PACX");
        assertEquals("游戏资讯", data.getDisTitle());
        assertEquals("1", data.getDisMsgCount());
        // The subtitle must be a timestamp of the form yyyy-MM-dd HH:mm:ss rather than a fixed
        // string.
        assertTrue(data.getDisSubTitle().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("离线页面", messages.getBizDataById("PA01100000000_02_OFFLINE").getDisTitle());
        // GRZX was never flagged, so it must be absent both by the contains check and by the
        // lookup.
        assertFalse(messages.containsBizDataById("PA01100000000_02_GRZX"));
        assertNull(messages.getBizDataById("PA01100000000_02_GRZX"));
        // Clears login and resets the SDK, so later tests start without a ticket or leftover
        // plugin state.
        PAAnydoorLogin.getInstance().clearLoginInfo();
        FreshSdk.reset();
    }
}
