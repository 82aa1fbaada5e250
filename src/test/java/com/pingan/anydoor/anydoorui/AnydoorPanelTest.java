/*
 * Robolectric tests that drive the anydoor panel over a plain host Activity. setUp starts
 * StandInServer, points the anydoor.server property at it and initialises the SDK singletons and
 * the route with its two modules; each test then attaches the panel, feeds it data (a plugin list
 * pushed into the cache, a stored profile file, or what the server answers), acts through taps,
 * synthetic swipes and route events, and checks views, ViewConfig, preferences and started
 * intents. Queued main-thread work runs only when a test advances the main looper, which idle,
 * settle and await do by hand. tearDown takes down the panel and the activity and resets the SDK
 * so each test starts from the same state.
 */
package com.pingan.anydoor.anydoorui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.module.bulemsg.ADBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.configure.InitialConfig;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.RedMsgGapView;
import com.pingan.anydoor.anydoorui.nativeui.AnydoorView;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADFrameView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppItemView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.RoundProgressBar;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter.PersonalHeadView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu.SecondMenuManager;
import com.pingan.anydoor.anydoorui.nativeui.maskview.BannerGifView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.InfoBar;
import com.pingan.anydoor.anydoorui.nativeui.maskview.RedMsgIconView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.SwitchButton;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginJsonConstruct;
import com.pingan.jisu.gamehall.util.AnyDoorHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The anydoor panel over a host activity, fed by the stand-in server (anydoor.server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnydoorPanelTest {

    /**
     * The Robolectric application; tests read started intents, preferences and system services
     * from it.
     */
    private Application app;
    /**
     * Kept so tearDown, and the banner test mid-way, can destroy the host activity.
     */
    private ActivityController<Activity> host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        FreshSdk.reset();
        // Set before NetAPI and the managers below are initialised, so anything they read from the
        // property at init sees this server.
        System.setProperty("anydoor.server", StandInServer.start());
        app = RuntimeEnvironment.getApplication();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA01100000000_01_GAME";
        info.environment = "stg2";
        AnydoorInfoInternal.getInstance().init(app, info);
        NetAPI.getInstance().init(app);
        PAAnydoorInternal.getInstance().setContext(app);
        DBManager.initializeInstance(app);
        // the plugin list was fetched a moment ago: no new fetch replaces what a test feeds
        PreferencesUtils.putLong(app, "rymPluginRequestTime", System.currentTimeMillis());
        // The route gets both modules after its own init; the tests below post goToSceen events
        // and tap plugins, which go through these registrations.
        ADPluginManager.init();
        ADAppManager.getInstance().init();
        ADBlueOperationMsgManager.getInstance().init();
        ADAnydoorRoute.getInstance().init(app);
        ADAnydoorRoute.getInstance().addModule(H5ContainerModule.getInstance());
        ADAnydoorRoute.getInstance().addModule(UIModule.getInstance());
        // Screen 2 is the centre; the tests read 1 as the left screen and 3 as the right grid.
        ViewConfig.getInstance().setmCurrentScreen(2); // as in a new process
        // setup() takes the activity through create, start, resume and visible, so its content
        // frame exists for the panel to join.
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDown() throws Exception {
        // the panel's part of PAAnydoor.onActivityDestory (the rest undoes an init this test did not make)
        UIManager.getInstance().onActivityDestroy();
        // The panel is taken down before its activity is destroyed, then the SDK is reset for the
        // next test.
        host.destroy();
        FreshSdk.reset();
    }

    @Test
    public void panelIsAttachedWithItsPluginRowFilledFromThePluginList() {
        AnydoorView view = attach();

        // The panel is a direct child of the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        List<PluginItemView> items = find(view, PluginItemView.class);
        assertTrue(items.size() > 0);
        // No plugins(...) call here, so the row shows what ADPluginManager.init loaded, in the
        // order of getStandandPlugins.
        assertEquals(ADPluginManager.getStandandPlugins().get(0), items.get(0).getTag());
    }

    @Test
    public void tappedPluginOpensInTheH5Container() {
        plugins(4);
        AnydoorView view = attach();

        // Index 0 is the SET entry and the "me" entry does not show in this row, so index 1 is P1,
        // whose url ends in title=p1.
        click(items(view).get(1));
        // getNextStartedActivity removes the intent it returns, so a later call sees the next one.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(StandInServer.url() + "/maam/page?title=p1", ((PluginInfo) opened.getSerializableExtra("plugin")).url);
    }

    @Test
    public void swipingRightShowsTheLeftScreenAndSwipingLeftTheRightGrid() {
        plugins(12);
        AnydoorView view = attach();
        ADFrameView frame = (ADFrameView) view.getFrameView();

        // Each drag of 120 pixels in 50 ms moves one screen from where the panel is: right from
        // the centre to the left screen, left back to the centre, left again to the right grid.
        // The first and last start on a plugin item, so the frame must take over a drag that
        // begins on a child.
        swipe(frame, items(view).get(0), 120);
        assertEquals(1, ViewConfig.getInstance().getCurrentScreen());
        swipe(frame, frame, -120);
        assertEquals(2, ViewConfig.getInstance().getCurrentScreen());
        swipe(frame, items(view).get(0), -120);
        assertEquals(3, ViewConfig.getInstance().getCurrentScreen());
    }

    @Test
    public void goToSceenRouteSwitchesTheScreen() {
        attach();
        final List<String> answers = new ArrayList<>();
        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/ui/goToSceen?param=left", activity,
                (ok, message) -> answers.add(ok + " " + message));
        // The switch finishes on the main looper, so the answers are read only after idling.
        idle();
        assertEquals("[true switch to left success]", answers.toString());
        assertEquals(1, ViewConfig.getInstance().getCurrentScreen());

        // With single-line on, switching right is refused, and the failure answer is already there
        // without idling.
        ViewConfig.getInstance().setSingleLine(true);
        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/ui/goToSceen?param=right", activity,
                (ok, message) -> answers.add(ok + " " + message));
        assertEquals("false switch to right failed", answers.get(1));
    }

    @Test
    public void setPluginOpensItsSecondMenuAndATapClosesIt() {
        plugins(4);
        AnydoorView view = attach();
        PluginItemView set = items(view).get(0);

        // The SET item opens its second menu as the panel's last child; its rows are the
        // sub-plugin titles sub0 to sub2 from plugins().
        click(set);
        SecondMenuManager menu = SecondMenuManager.getInstance();
        assertTrue(menu.isShowing());
        List<String> rows = new ArrayList<>();
        for (TextView text : find(view.getChildAt(view.getChildCount() - 1), TextView.class)) {
            rows.add(text.getText().toString());
        }
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("sub0", "sub1", "sub2")));
        // A second tap on the same item closes the menu and removes that child, leaving two.
        click(set);
        assertFalse(menu.isShowing());
        assertEquals(2, view.getChildCount());
    }

    @Test
    public void switchButtonTurnsTheThreeRowsIntoOneLineAndBack() {
        plugins(12);
        AnydoorView view = attach();
        ADFrameView frame = (ADFrameView) view.getFrameView();
        // The switch button is used on the right grid, screen 3.
        swipe(frame, items(view).get(0), -120);
        assertEquals(3, ViewConfig.getInstance().getCurrentScreen());

        click(find(view, SwitchButton.class).get(0));
        assertTrue(ViewConfig.getInstance().getSingleLine());
        // The default false means a true here proves the choice was written to preferences.
        assertTrue(PreferencesUtils.getBoolean(app, "plugin_type_is_single", false));

        // Back to the centre and right again: the button must still show after the layout change.
        UIManager.getInstance().switchToCenterScreen();
        settle(view);
        swipe(frame, items(view).get(0), -120);
        SwitchButton button = find(view, SwitchButton.class).get(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        assertFalse(ViewConfig.getInstance().getSingleLine());
        // The default true means a false here proves false was written, not merely that the key is
        // absent; the panel stays on screen 3.
        assertFalse(PreferencesUtils.getBoolean(app, "plugin_type_is_single", true));
        assertEquals(3, ViewConfig.getInstance().getCurrentScreen());
    }

    @Test
    public void blueBarRotatesTheServersMessages() {
        AnydoorView view = attach();
        // Waits until the manager holds the two messages the server answers with.
        await(() -> ADBlueOperationMsgManager.getInstance().getBlueBarPlayMsgs().size() == 2);
        InfoBar bar = find(view, InfoBar.class).get(0);
        UIManager.getInstance().showMainScreenPluginView(0, false);
        idle();

        ViewFlipper flipper = find(bar, ViewFlipper.class).get(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One flipper child per message, and flipping has started.
        assertEquals(2, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        // Each 5 seconds of looper time moves the flipper on by one; after the second of two
        // messages it wraps back to index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, flipper.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void fetchedBannerIsShownOnTheNextPanelAndItsTapOpensTheLink() {
        // The first showing triggers the banner fetch; once content is stored, panel and activity
        // are rebuilt because the banner appears on a later showing.
        attach();
        await(() -> ADBannerManager.getInstance().getBannerContent() != null);
        UIManager.getInstance().onActivityDestroy();
        host.destroy();
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        // show() and not attach(), since attach plays the banner's slide to its end and asserts
        // that no banner is shown.
        AnydoorView view = show();

        BannerGifView banner = find(view, BannerGifView.class).get(0);
        assertNotNull(banner.getDrawable());
        assertTrue(ADBannerManager.getInstance().isBannerShow());
        // A tap hides the banner and opens its link in the H5 container with a PluginInfo extra,
        // as a plugin tap does.
        click(banner);
        assertEquals(View.GONE, banner.getVisibility());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(StandInServer.url() + "/maam/page?title=banner", ((PluginInfo) opened.getSerializableExtra("plugin")).url);
    }

    @Test
    public void recommendedAppIsDownloadedThroughTheDownloadManagerThenInstalled() throws Exception {
        AnydoorView view = attach();
        // Tiles come from the server's app list, so the test polls until the first tile has its
        // AppInfo.
        await(() -> {
            List<AppItemView> tiles = find(view, AppItemView.class);
            return !tiles.isEmpty() && tiles.get(0).getAppInfo() != null;
        });
        AppItemView tile = find(view, AppItemView.class).get(0);
        AppInfo app0 = tile.getAppInfo();
        // The first tap brings up the tile's progress ring; tapping the ring starts the download.
        click(tile);
        RoundProgressBar progress = find(tile, RoundProgressBar.class).get(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        click(progress);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is looked up by the download id the app stored in its AppInfo on enqueue.
        DownloadManager.Request enqueued = shadowOf(downloads).getRequest(app0.downloadid);
        ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
        assertEquals(app0.androidUrl, request.getUri().toString());
        enqueued.setTitle(app0.androidPkg + ".apk.tmp"); // the platform names an untitled download by its file
        assertTrue(progress.isDownloading());

        // The fetched bytes go to the path AnyDoorDownloadManager derives for the package, with
        // the same .tmp suffix as the title set above.
        String apk = AnyDoorDownloadManager.getInstance().apkFilePath(app0.androidPkg);
        new File(apk).getParentFile().mkdirs();
        // The platform fetches the app's URL into the file.
        try (java.io.InputStream fetched = new java.net.URL(app0.androidUrl).openStream()) {
            Files.copy(fetched, Paths.get(apk + ".tmp"));
        }
        // Marking the request successful and notifying the downloads URI is what the manager's
        // observer reacts to; after idling, the installer intent has been started.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(AnyDoorDownloadManager.CONTENT_URI, null);
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only these two flags are checked, masking off any others the intent carries.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(flags, install.getFlags() & flags);
    }

    @Test
    public void personalCentreShowsTheSignedInUserAndTheLoginHintAfterLogout() {
        // Any personal-centre info from an earlier state is cleared before the file is written.
        ADPersonalCenterManager.getInstance().clearInfo();
        PersonalData profile = new PersonalData();
        profile.name = "Wang Wu";
        profile.isTOAUser = "Y";
        // The profile is written to the file in the files directory before the panel exists, so
        // the head view loads it on attach.
        SaveObjUtil.saveObjectToFile(profile, app.getFilesDir() + File.separator + "PersonalCenterInfoFile");
        plugins(4);
        AnydoorView view = attach();
        // Three seconds of looper time for the head view to load and show the profile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        PersonalHeadView head = find(view, PersonalHeadView.class).get(0);
        TextView name = head.findViewById(com.pingan.anydoor.anydoormain.R.id.rym_name);
        TextView hint = head.findViewById(com.pingan.anydoor.anydoormain.R.id.rym_t2);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Wang Wu", name.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());

        // Clearing the login swaps the name for the login hint once the main looper has run.
        PAAnydoorLogin.getInstance().clearLoginInfo();
        idle();
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void initialConfigFromTheServerShadesThePluginRow() {
        AnydoorView view = attach();
        InitialConfig.getInstance().requestInitialConfig();
        int shade = Color.argb(204, 38, 50, 56);
        // Polls until InitialConfig reports this colour, then idles so the row's background is set
        // from it.
        await(() -> InitialConfig.getInstance().getShadeColor() == shade);
        idle();

        RedMsgGapView holder = find(view, RedMsgGapView.class).get(0);
        assertEquals(shade, ((ColorDrawable) holder.getBackground()).getColor());
    }

    @Test
    public void redMessageGapShakesOpenAndTheRedDotDrawsItsCount() {
        AnydoorView view = attach();
        RedMsgGapView gap = find(view, RedMsgGapView.class).get(0);
        // After two seconds of shaking, computeScroll is called by hand to step the scroller; a
        // negative scrollX means the view has scrolled left of its origin.
        gap.shakeRedMsgGap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        gap.computeScroll();
        assertTrue(gap.getScrollX() < 0);

        // Built on its own, outside the panel.
        RedMsgIconView icon = new RedMsgIconView(activity, null, 0);
        icon.showMsg(0, "120");
        // A spec of 0 is UNSPECIFIED with size 0, so the measured width is the view's own choice,
        // which must equal its max size truncated to int.
        icon.measure(0, 0);
        icon.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertTrue(icon.getMaxSize() > 0);
        assertEquals((int) icon.getMaxSize(), icon.getMeasuredWidth());
    }

    /** The plugin list a fetch answers: a SET of three sub-plugins, then count - 1 plain ones. */
    private void plugins(int count) {
        try {
            JSONArray data = new JSONArray();
            JSONArray subs = new JSONArray();
            // Three sub-plugins SUB0 to SUB2, each titled and aliased sub0 to sub2, which the SET
            // entry carries in pluginSet.
            for (int i = 0; i < 3; i++) {
                subs.put(new JSONObject().put("pluginUid", "SUB" + i).put("alias", "sub" + i).put("title", "sub" + i)
                        .put("category", "F").put("url", StandInServer.url() + "/maam/page?title=sub" + i));
            }
            // An entry titled me with displayScenarios P comes first and is not counted:
            // plugins(4) yields me, SET0, P1, P2, P3.
            data.put(new JSONObject().put("pluginUid", "PA01100000000_02_GRZX").put("title", "me").put("category", "F")
                    .put("colSpan", "1").put("displayScenarios", "P").put("isHide", "N")
                    .put("url", StandInServer.url() + "/maam/page?title=me"));
            data.put(new JSONObject().put("pluginUid", "SET0").put("title", "set").put("category", "SET")
                    .put("colSpan", "1").put("displayScenarios", "S").put("pluginSet", subs));
            for (int i = 1; i < count; i++) {
                data.put(new JSONObject().put("pluginUid", "P" + i).put("title", "plugin" + i).put("category", "F")
                        .put("colSpan", "1").put("displayScenarios", "S")
                        .put("url", StandInServer.url() + "/maam/page?title=p" + i));
            }
            // body is itself a JSON string, not an object; dataVersion t plus count gives each
            // list size its own version.
            String json = new JSONObject().put("code", "0").put("body",
                    new JSONObject().put("dataVersion", "t" + count).put("data", data).toString()).toString();
            // The parsed list goes straight into the plugin cache through cacheNetworkPlugins,
            // reached by reflection, so the panel builds its row from it.
            Class<?> cache = Class.forName("com.pingan.anydoor.sdk.module.plugin.ADPluginCacheManager");
            Method instance = cache.getDeclaredMethod("getInstance");
            Method store = cache.getDeclaredMethod("cacheNetworkPlugins", List.class);
            instance.setAccessible(true);
            store.setAccessible(true);
            store.invoke(instance.invoke(null), PluginJsonConstruct.parseResult(json).pluginList);
        } catch (Exception e) {
            // A parse or reflection failure fails the test instead of leaving the cache unfed.
            throw new AssertionError(e);
        }
    }

    /** The panel over the host activity, once any stored banner has run its course. */
    private AnydoorView attach() {
        // Each banner's slide is stepped once at now and once past its start offset plus duration,
        // so it ends at once and the banner must then count as not shown.
        AnydoorView view = show();
        for (BannerGifView banner : find(view, BannerGifView.class)) {
            Animation slide = banner.getAnimation();
            long now = AnimationUtils.currentAnimationTimeMillis();
            slide.getTransformation(now, new Transformation());
            slide.getTransformation(now + slide.getStartOffset() + slide.getDuration(), new Transformation());
        }
        assertFalse(ADBannerManager.getInstance().isBannerShow());
        return view;
    }

    /** The panel as the app's main screen shows it. */
    private AnydoorView show() {
        AnyDoorHelper.showAnyDoorView(activity, 0);
        AnyDoorHelper.showAnyDoor();
        AnydoorView view = UIManager.getInstance().getAnydoorView();
        // The panel must belong to this test's activity, not to an earlier host.
        assertSame(activity, view.getContext());
        view.dispatchWindowVisibilityChanged(View.VISIBLE); // the host window is showing
        idle();
        return view;
    }

    private static List<PluginItemView> items(View root) {
        return find(root, PluginItemView.class);
    }

    /** A tap well apart from the last one (the panel drops taps that follow within a second). */
    private static void click(View view) {
        try {
            // lastClickTime is a static field set back to 0, so this tap is far more than a second
            // after the last one.
            Field last = ClickTimeSpanUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // performClick is true only when a click listener ran, so a target without one fails here.
        assertTrue(view.performClick());
        // Anything the tap queued on the main looper runs before the caller checks its effects.
        idle();
    }

    /** A horizontal drag of dx pixels starting on the given view, released fast. */
    private static void swipe(ADFrameView frame, View from, int dx) {
        int[] frameAt = new int[2];
        int[] viewAt = new int[2];
        frame.getLocationInWindow(frameAt);
        from.getLocationInWindow(viewAt);
        // The start point is the centre of from in the frame's coordinates: its window position
        // minus the frame's, plus half its size.
        float x = viewAt[0] - frameAt[0] + from.getWidth() / 2f;
        float y = viewAt[1] - frameAt[1] + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of dx/4, 10 ms apart: for dx 120 the finger is at +30, +60, +90 and +120 by
        // 40 ms, and lifts there at 50 ms.
        for (int step = 1; step <= 4; step++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4f, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(frame);
    }

    /** Runs a second of frames, drawing each so that scrollers advance. */
    private static void settle(View view) {
        View root = view.getRootView();
        // The root must already be laid out; a width or height of 0 would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is 960 ms; drawing each frame lets views that step their scroller
        // during draw move on.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        // At most 250 rounds, each of 50 ms looper time and 20 ms real sleep so background threads
        // can post back: about 5 s of wall time and 12.5 s of looper time before the final assert.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first with a parent before its children, root included, so index 0 is the first match
     * in tree order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
