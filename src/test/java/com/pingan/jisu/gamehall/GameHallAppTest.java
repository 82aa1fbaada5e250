/*
 * Drives the app's features under Robolectric against StandInServer: splash and guide routing with
 * the flag the guide saves, calls the hall page makes into MainActivity through its "PAG_JS"
 * JavaScript interface, SecondaryActivity's URL routing and sharing, the relay of WeChat results,
 * step storage and sync, and server-time sync with domain reporting. Three helpers carry every
 * test. next advances the main looper and takes the activity a screen started. await polls a
 * condition while posted work runs. call invokes interface methods by reflection, as the page's
 * script would. Several tests wait on background requests, so they depend on the server being up
 * before any of them runs.
 */
package com.pingan.jisu.gamehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.pingan.gamecenter.activity.LoginActivity;
import com.pingan.gamecenter.data.ServerInfo;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.jisu.gamehall.push.ServerTimeSync;
import com.pingan.jisu.gamehall.step.StepCounter;
import com.pingan.jisu.gamehall.step.StepService;
import com.pingan.jisu.gamehall.util.DomainReporter;
import com.pingan.jisu.gamehall.wxapi.WXEntryActivity;
import com.pingan.jisu.gamehall.wxapi.WXPayEntryActivity;
import com.pingan.jkframe.step.StepDataHelper;
import com.pingan.jkframe.step.StepDbManager;
import com.pingan.jkframe.util.DeviceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The app's jobs, from GameHallApplication (created from the manifest) on. */
@RunWith(RobolectricTestRunner.class)
public class GameHallAppTest {

    /**
     * Runs once before the first test so that both the app's start-up requests and the tests' own
     * requests find the server listening; only the domain-report test stops it, and that test
     * restarts it before it ends.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * idleFor runs every main-looper task due within the next three seconds of simulated time, so
     * a start posted with a delay up to that long has fired; getNextStartedActivity then removes
     * and returns the oldest intent this activity started and no one has taken yet, or null if
     * there is none.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Polls at most 100 times with a real 100 ms sleep each, about ten seconds in all, for work on
     * other threads; idling after each sleep lets what those threads posted to the main thread
     * run. If the condition first holds on the third check, the wait lasts about 300 ms. The final
     * assertion fails the test if the time runs out.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * getMethod finds only public methods, inherited ones included. setAccessible lets the call go
     * through when the interface object's own class is not public. An exception thrown inside the
     * method reaches the test wrapped in InvocationTargetException.
     */
    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        java.lang.reflect.Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    @Test
    public void splashOpensTheGuideOnAFirstRunAndTheGuideOpensMainAfterSavingItsFlags() {
        // On a fresh run nothing is saved yet, so the splash routes to the guide.
        Intent guide = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());

        AppGuideActivity activity = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // By default ViewPager keeps only the current page and its neighbours attached, so moving
        // to index 2 first decides which pages are among the children clicked below; clicking
        // every attached child reaches the one that carries the enter action, wherever that page
        // sits.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // That click both started MainActivity and saved WELCOME_SHOWED as true.
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(Boolean.TRUE, SharedPreferencesManager.INSTANCE.getObject(
                SharedPreferencesObject.WELCOME_SHOWED, Boolean.class));

        // A second splash, built after the flag is saved, goes straight to MainActivity, which
        // shows that the saved flag alone decides the route.
        Intent main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void hallPageCallsReachMainActivity() throws Exception {
        TalkingDataTracker.sink = null; // as a new process has it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page's calls enter through the object registered under "PAG_JS" on the hall WebView.
        Object pagJs = shadowOf(main.gameHallView.webView).getJavascriptInterface("PAG_JS");

        // The login screen the hall page opens tracks its page time into the app's statistics.
        call(pagJs, "requestLogin", new Class<?>[0]);
        // setup() followed by destroy() takes the login screen through resume and pause, which is
        // the span its page time covers; the assertion reads the "StatService" log tag that the
        // statistics write to.
        Robolectric.buildActivity(LoginActivity.class, next(main)).setup().destroy();
        assertTrue(ShadowLog.getLogsForTag("StatService").stream().anyMatch(log -> log.msg.startsWith("page 登录页")));

        call(pagJs, "shareToWX", new Class<?>[] {int.class, String.class, String.class, String.class},
                1, "title", "content", "http://127.0.0.1:8765/icon.png");
        // The toast is shown from a main-looper post, so the queue is idled before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // A null first argument together with a URL opens SecondaryActivity, which receives the
        // URL as "container_url".
        call(pagJs, "startThirdParty", new Class<?>[] {String.class, String.class}, null, "http://127.0.0.1:8765/lottery");
        Intent third = next(main);
        assertEquals(SecondaryActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/lottery", third.getStringExtra("container_url"));

        call(pagJs, "loginSend", new Class<?>[] {String.class}, "alice");
        // The welcome dialog may appear only after posted or background work, so the test polls
        // for it rather than idling once.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("欢迎 alice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        call(pagJs, "setAnydoorSwitch", new Class<?>[] {boolean.class}, false);
        // The idle lets any work the setter posted finish before the getter reads the value back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, call(pagJs, "getAnydoorSwitch", new Class<?>[0]));
    }

    @Test
    public void secondaryActivitySendsAllowedPagesAndHomeBackToMain() throws Exception {
        ServerTimeSync.requestServerInfo();
        // Routing in SecondaryActivity depends on the saved server info and white list;
        // requestServerInfo fetches them asynchronously, so the test waits until both preferences
        // are non-null.
        await(() -> SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesObject.SERVER_INFO, ServerInfo.class) != null
                && SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesObject.WHITE_LIST, WhiteList.class) != null);
        Intent start = new Intent().putExtra("container_url", "http://127.0.0.1:8765/lottery?act=draw");
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class, start).setup().get();
        WebView webView = secondary.gameHallView.webView;

        String index = "http://127.0.0.1:8765/gamehall/?act=index";
        // true means the WebView does not load the index page itself; the activity instead hands
        // the URL to MainActivity, as the next assertions check.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, index));
        Intent back = next(secondary);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(index, back.getStringExtra("container_url"));
        // A store link on a device without a store leaves the page where it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, nothing resolves a market: intent. The method still returns
        // true, so the client consumes the link without the start succeeding.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
        // Restores the default, in which starts are recorded whether or not anything resolves
        // them, before the home click below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        secondary.findViewById(R.id.home).performClick();
        Intent home = next(secondary);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a running MainActivity and close the
        // activities above it, instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void secondaryActivitySharesThePageItIsGiven() throws Exception {
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class,
                new Intent().putExtra("container_url", "http://127.0.0.1:8765/lottery")).setup().get();
        // The arguments are the page URL, title, image URL and description, plus two nulls; the
        // idle lets whatever the call posts take effect before the share button is pressed.
        call(shadowOf(secondary.gameHallView.webView).getJavascriptInterface("PAG_JS"), "getShareInfo",
                new Class<?>[] {String.class, String.class, String.class, String.class, String.class, String.class},
                "http://127.0.0.1:8765/lottery", "Lottery", "http://127.0.0.1:8765/i.png", "Win a prize", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        secondary.findViewById(R.id.share).performClick();
        // The share board is the most recent AlertDialog shown.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The board's last entry is the custom button that copies the share.
        board.clickOnItem(board.getItems().length - 1);
        ClipboardManager clipboard = (ClipboardManager) secondary.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the title, a newline, then the page URL given to getShareInfo.
        assertEquals("Lottery\nhttp://127.0.0.1:8765/lottery", clipboard.getText().toString());
    }

    @Test
    public void weChatEntriesRelayTheirResultsAsBroadcasts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The page's WeChat pay order comes back with the pay result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This pay order gives the later pay result its prepayid P42, which the final assertion
        // finds inside the relayed JSON.
        call(shadowOf(main.gameHallView.webView).getJavascriptInterface("PAG_JS"), "wxPay",
                new Class<?>[] {String.class}, "{\"appid\":\"wx\",\"prepayid\":\"P42\"}");
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code";
        // onResp is called directly, as the WeChat SDK would call it, and the auth code goes out
        // as a "loginWX" broadcast.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        PayResp pay = new PayResp();
        // The error code is an int here, yet the relayed JSON carries it as the string "-2".
        pay.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(pay);

        java.util.List<Intent> sent = shadowOf((android.app.Application) context).getBroadcastIntents();
        // The two onResp calls above send the last two broadcasts in this order; counting from the
        // end skips those sent earlier, for example during MainActivity's setup.
        Intent login = sent.get(sent.size() - 2);
        assertEquals("loginWX", login.getAction());
        assertEquals("wx-code", login.getStringExtra("code"));
        Intent paid = sent.get(sent.size() - 1);
        assertEquals("payWX", paid.getAction());
        assertTrue(paid.getStringExtra("wxReturnToJson").contains("\"errCode\":\"-2\""));
        assertTrue(paid.getStringExtra("wxReturnToJson").contains("\"prepayid\":\"P42\""));
    }

    @Test
    public void stepsAreStoredAndYesterdaysAreSyncedOnLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StepCounter counter = new StepCounter(context);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // Each step-detector event carries the value 1, so these two events add 2 to the current
        // hour's slot in today's hourly counts, indexed below by HOUR_OF_DAY.
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[] {1}).build());
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[] {1}).build());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(2, StepDbManager.getInstance(context).getHourlySteps(DeviceUtil.getToday())[hour]);

        // Yesterday's record starts with the flag "false"; the wait below ends only when
        // getSyncFlag reads "true" for that date, which happens once the login has synced it.
        StepDbManager.getInstance(context).insertRecord(DeviceUtil.getYesterday(), 9, 1200, "false");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object pagJs = shadowOf(main.gameHallView.webView).getJavascriptInterface("PAG_JS");
        call(pagJs, "loginSend", new Class<?>[] {String.class}, "bob");
        // Lets the broadcast the login sends be delivered before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's login reaches the receiver the manifest declares, which syncs yesterday's steps.
        await(() -> "true".equals(StepDataHelper.getSyncFlag(context, DeviceUtil.getYesterday())));

        // After boot the same receiver sets the repeating alarm that starts StepService.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent keeps the intent it will fire, and that intent
        // names StepService.
        Intent started = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serverTimeIsSyncedAndForeignDomainsAreReported() throws Exception {
        ServerTimeSync.requestServerInfo();
        await(() -> SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesObject.SERVER_INFO, ServerInfo.class) != null);
        // getServerTime gives seconds since the epoch as a decimal string, so local milliseconds
        // are divided by 1000 before comparing. The two clocks must agree within 2 seconds.
        long serverTime = Long.parseLong(ServerTimeSync.getServerTime());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - serverTime) <= 2);

        // The report goes to the hall's server: here a server of the test's own on the same address.
        StandInServer.stop();
        MockWebServer hall = new MockWebServer();
        try {
            hall.start(StandInServer.PORT);
            DomainReporter.reportDomain("http://foreign.example/page");
            RecordedRequest report;
            // Requests without st=domaincollect are dropped. The loop ends at the report, or when
            // ten seconds pass with no request at all.
            do {
                // The app's other start-up requests may reach this address first.
                report = hall.takeRequest(10, TimeUnit.SECONDS);
            } while (report != null && !"domaincollect".equals(report.getRequestUrl().queryParameter("st")));
            // The body is one form field whose value is the page URL percent-encoded, with ':' as
            // %3A and '/' as %2F.
            assertEquals("domain=http%3A%2F%2Fforeign.example%2Fpage", report.getBody().readUtf8());
        } finally {
            hall.shutdown();
            StandInServer.start();
        }
    }
}
