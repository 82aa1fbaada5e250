/*
 * Drives WebGameActivity the way the page and the system would, through the Screens helper. Each
 * test opens a page from a bare caller activity, then acts through the page's JavaScript bridge,
 * its WebChromeClient, dialogs or broadcasts. It then checks either the next activity started or
 * the last URL loaded into the web view, which is how results reach the page as javascript: calls.
 * Broadcasts and dialog clicks take effect only after the main looper is idled, so every action is
 * followed by an idle before its assertion.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.view.GameWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebGameActivityTest {

    /**
     * Both URLs point at a local address; the hall URL carries an app_track_code query parameter,
     * and the game URL is a plain page.
     */
    private static final String HALL = "http://127.0.0.1:8765/gamehall/?app_track_code=gamehall_standin";
    private static final String GAME = "http://127.0.0.1:8765/games/1/index.html";

    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // Screens must be prepared before any page is opened, and a fresh caller is built for each
        // test so started activities don't carry over.
        Screens.setUp();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheGameThePageNames() {
        WebGameActivity hall = Screens.gamePage(caller, HALL);

        // Calls startWebGame on the bridge, as the page's script would.
        bridge(hall).startWebGame(GAME);

        // Opening a game finishes the hall and starts a new WebGameActivity that loads exactly the
        // given URL.
        assertTrue(hall.isFinishing());
        WebGameActivity game = Screens.next(hall, WebGameActivity.class);
        assertEquals(GAME, lastLoaded(game));
    }

    @Test
    public void aGameLearnsTheLocationOnlyOnceTheUserAllowsIt() {
        WebGameActivity game = Screens.gamePage(caller, GAME);
        List<Boolean> answers = new ArrayList<>();
        shadowOf(Screens.find(game, GameWebView.class).webView).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("http://127.0.0.1:8765/", (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());

        // Clicking the positive button and idling should produce exactly one answer, true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), answers);
    }

    @Test
    public void showsTheHallsOwnUpdateAsANotificationAndAGamesDownloadToThePage() {
        WebGameActivity page = Screens.gamePage(caller, GAME);
        // The first event of the hall's own update may come at any progress.
        download(page, "com.pingan.gamehall", 40);
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // The hall's own package shows up as notification id 111 on a "download" channel, not as a
        // page call.
        assertNotNull(shadowOf(notifications).getNotification(111));
        assertNotNull(notifications.getNotificationChannel("download"));

        // Progress for any other package goes to the page as a PAG_CALLBACK_gameStatus call that
        // names the package.
        download(page, "com.example.game", 40);
        // The loaded URL is used as the failure message, so a mismatch shows what the page
        // actually got.
        assertTrue(lastLoaded(page), lastLoaded(page).startsWith("javascript:if(typeof(PAG_CALLBACK_gameStatus)")
                && lastLoaded(page).contains("com.example.game"));
    }

    @Test
    public void tellsThePageOfAnInstalledGame() {
        WebGameActivity page = Screens.gamePage(caller, GAME);
        // As the system delivers PACKAGE_ADDED: to each receiver the manifest declares for it
        // (Robolectric's own matching leaves out the filter's data scheme, its package manager does not).
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        for (ResolveInfo receiver : page.getPackageManager().queryBroadcastReceivers(added, 0)) {
            // Each broadcast is addressed to one receiver class explicitly, so delivery doesn't
            // depend on intent filter matching.
            page.sendBroadcast(new Intent(added).setClassName(page, receiver.activityInfo.name));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // An installed package reaches the page as JSON with its packageName and status 1.
        assertTrue(lastLoaded(page), lastLoaded(page).contains("\"packageName\":\"com.example.game\",\"status\":1"));
    }

    @Test
    public void handsAWeChatPayResultToThePage() {
        WebGameActivity page = Screens.gamePage(caller, GAME);
        // The wxReturnToJson extra is passed through unchanged as the argument of
        // PAG_CALLBACK_wxPayFinish.
        page.sendBroadcast(new Intent(BaseWebActivity.PAY_WX_ACTION).putExtra("wxReturnToJson", "{\"errCode\":-2}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:if(typeof(PAG_CALLBACK_wxPayFinish)!='undefined'){PAG_CALLBACK_wxPayFinish({\"errCode\":-2});};",
                lastLoaded(page));
    }

    /**
     * Sends a DOWNLOAD_PROGRESS_ACTION broadcast with the package's download info and progress,
     * then idles so the receiver runs before the caller asserts.
     */
    private static void download(Activity page, String packageName, int progress) {
        page.sendBroadcast(new Intent(GameBroadcasts.DOWNLOAD_PROGRESS_ACTION)
                .putExtra("OBJ_GAME_DOWNLOAD_INFO", new GamePackageManager.DownLoadGameInfo(packageName, 2, "game", GAME))
                .putExtra("INT_GAME_DOWNLOAD_PROGRESS", progress));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closesWithoutAGame() {
        // An empty URL makes the started WebGameActivity finish at once.
        WebGameActivity.start(caller, "");
        assertTrue(Screens.next(caller, WebGameActivity.class).isFinishing());
    }
}
