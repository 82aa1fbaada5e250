/*
 * Exercises the PAG_JS bridge and the TalkingData bridge on the objects a GameView registers on
 * its WebView. setUp finds them by walking the view tree for the first WebView and asking
 * Robolectric's shadow for the named interface. Each test calls bridge methods directly and checks
 * the effect through what Robolectric records: activities and services started by the activity,
 * intents broadcast by the application, dialogs, the looper clock, EventBus posts and the static
 * TalkingDataTracker sink. GameCenterManager.appContext is set before the view is built so code
 * reading that static context sees this test's application.
 */
package com.pingan.gamecenter.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.activity.PayActivity;
import com.pingan.gamecenter.b.Marker;
import com.pingan.gamecenter.data.OrderInfo;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.tracking.TrackingSink;
import com.pingan.gamecenter.util.EventBusHelper;
import com.pingan.gamecenter.view.GameView;
import com.pingan.jkframe.speech.SpeechRecognitionHelper;

import java.time.Duration;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each PAG_JS group, and the TalkingData bridge, called as a page calls it: on the objects GameView
 * adds to its WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCenterJavaScriptInterfaceTest {

    private Activity activity;

    private GameView view;

    private GameCenterJavaScriptInterface js;

    /**
     * The last Marker delivered through EventBus to onMarker; null until one is posted.
     */
    private Marker posted;

    @Before
    public void setUp() {
        GameCenterManager.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GameView is built with the activity as its context, so screens and services the bridge
        // starts are recorded on the activity's shadow.
        view = new GameView(activity);
        activity.setContentView(view);
        js = (GameCenterJavaScriptInterface) shadowOf(webViewIn(view))
                .getJavascriptInterface("PAG_JS");
    }

    /**
     * Depth-first, taking the first WebView in child order; null if the tree holds none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent nextActivity() {
        // Each call removes the intent it returns, so successive calls see successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void infoDescribesTheApp() throws Exception {
        // Each info call returns a JSON string, and the device info carries the same package name
        // as getPackageName; getJsVersion returns a plain int.
        assertEquals(1, new JSONObject(js.getVersion()).getInt("versionCode"));
        assertEquals("com.pingan.jisu.gamehall", new JSONObject(js.getPackageName()).getString("packageName"));
        assertEquals("com.pingan.jisu.gamehall", new JSONObject(js.getDeviceInfo()).getString("packageName"));
        assertEquals(14, js.getJsVersion());
    }

    @Test
    public void loginKeyIsKeptAsGiven() {
        // The key is kept exactly as given, spaces and semicolons included, and "1" reports
        // success; after delLoginKey the getter gives an empty string, not null.
        assertEquals("1", js.setLoginKey("k=1; a b"));
        assertEquals("k=1; a b", js.getLoginKey());
        assertEquals("1", js.delLoginKey());
        assertEquals("", js.getLoginKey());
    }

    @Test
    public void sessionFollowsLoginAndLogout() throws Exception {
        // login takes the user as JSON; isLogin answers with isLogin 1 and the user under
        // gameUser, and with 0 after logout.
        js.login("{\"name\":\"bob\",\"token\":\"t1\"}");
        JSONObject result = new JSONObject(js.isLogin());
        assertEquals(1, result.getInt("isLogin"));
        assertEquals("bob", result.getJSONObject("gameUser").getString("name"));
        js.logout();
        assertEquals(0, new JSONObject(js.isLogin()).getInt("isLogin"));
        // requestLogin with nobody logged in opens LoginActivity.
        js.requestLogin();
        assertEquals("com.pingan.gamecenter.activity.LoginActivity", nextActivity().getComponent().getClassName());
    }

    @Test
    public void downloadGameHandsTheUrlAndNameToTheService() throws Exception {
        // The download is handed to a service under OBJ_GAME_DOWNLOAD_INFO; the service is only
        // recorded, never run, so the game's status stays STATUS_NON.
        js.downloadGame("com.example.game", 2, "http://127.0.0.1/game.apk", "Game");
        GamePackageManager.DownLoadGameInfo info = (GamePackageManager.DownLoadGameInfo) shadowOf(activity)
                .getNextStartedService().getSerializableExtra("OBJ_GAME_DOWNLOAD_INFO");
        assertEquals("http://127.0.0.1/game.apk", info.downloadUrl);
        assertEquals("Game", info.gameName);
        assertEquals(GameStatus.STATUS_NON,
                new JSONObject(js.getGameStatus("com.example.game", 2)).getInt("status"));
    }

    @Test
    public void exitAndNavigation() {
        js.exitWithoutAlert();
        Intent last = null;
        // Only the last broadcast matters: exitWithoutAlert's APP_EXIT_BROADCAST must be the
        // latest the application sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = intent;
        }
        assertEquals(GameBroadcasts.APP_EXIT_BROADCAST, last.getAction());
        // startUrl opens the address with an ACTION_VIEW intent instead of loading it in the game
        // view.
        js.startUrl("http://127.0.0.1/page");
        assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());
    }

    @Test
    public void dialogsShowTheMessage() {
        js.confirm("sure?");
        // Idles so work posted to the main thread has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void voiceInputReportsTheRecognizersAnswer() {
        js.voiceStart();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = intent;
        }
        // The recognizer's answer here is an error, and it must be the last intent the application
        // broadcast.
        assertEquals(SpeechRecognitionHelper.ERROR_ACTION, last.getAction());
    }

    @Test
    public void keepScreenHoldsThePageOn() {
        js.keepScreen(1);
        // Advancing the main looper's clock by 600 ms also runs work keepScreen posted with a
        // shorter delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.getKeepScreenOn());
    }

    @Test
    public void clipboardRoundTrip() {
        js.copy("abc");
        // What copy stores, paste returns unchanged.
        assertEquals("abc", js.paste());
    }

    @Test
    public void payOpensThePayScreenWithTheOrder() {
        // The order id and count reach PayActivity inside an OrderInfo under EXTRA_ORDER_INFO; the
        // third argument is not checked.
        js.pay("order1", 100, "gems");
        OrderInfo order = (OrderInfo) nextActivity().getSerializableExtra(PayActivity.EXTRA_ORDER_INFO);
        assertEquals(100, order.count);
        assertEquals("order1", order.orderId);
        js.recharge();
        // recharge needs no arguments and opens RechargeActivity.
        assertEquals("com.pingan.gamecenter.activity.RechargeActivity", nextActivity().getComponent().getClassName());
    }

    @Test
    public void photoOpensThePreview() {
        js.selectPhoto("token");
        assertEquals("com.pingan.gamecenter.activity.PhotoPreviewActivity", nextActivity().getComponent().getClassName());
    }

    @Test
    public void shareInfoGoesToTheHost() {
        // Share details go to the host as a broadcast whose action is the package name followed by
        // UMShare, with the url as an extra; the two null arguments do not stop it.
        js.getShareInfo("http://127.0.0.1/s", "t", "http://127.0.0.1/i.png", "d", null, null);
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = intent;
        }
        assertEquals("com.pingan.jisu.gamehallUMShare", last.getAction());
        assertEquals("http://127.0.0.1/s", last.getStringExtra("url"));
    }

    /**
     * EventBus delivers to this method only while the test object is registered.
     */
    @Subscribe
    public void onMarker(Marker marker) {
        posted = marker;
    }

    @Test
    public void qqLoginIsPostedForTheHost() {
        // Registered only around qqLogin, so posted is set only if the Marker is delivered before
        // unregister runs.
        EventBusHelper.register(this);
        js.qqLogin();
        EventBusHelper.unregister(this);
        assertTrue(posted != null);
    }

    @Test
    public void talkingDataBridgeReachesTheTracker() {
        final String[] event = new String[2];
        // A capturing sink replaces the tracker's static one and is reset to null afterwards, so
        // no other test sees it.
        TalkingDataTracker.sink = new TrackingSink() {
            @Override
            public void onPageEnd(String pageName) {
            }

            @Override
            public void onEvent(String eventId, String label) {
                event[0] = eventId;
                event[1] = label;
            }

            @Override
            public void onPageBegin(String pageName) {
            }
        };
        ((TalkingDataJavaScriptInterface) shadowOf(webViewIn(view)).getJavascriptInterface("TalkingData"))
                .trackEventWithLabel("play", "level1");
        TalkingDataTracker.sink = null;
        assertEquals("play", event[0]);
        assertEquals("level1", event[1]);
    }
}
