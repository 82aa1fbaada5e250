/*
 * Robolectric tests of the plugin container screen, each opening it through the route after
 * H5Pages.start. They check the title and first loaded URL, how the back key moves through page
 * history, shows the close button and finishes, how a page that took over back is answered
 * instead, and that an ad text and floating button fetched from the local server appear once the
 * page starts.
 */
package com.pingan.anydoor.hybird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.hybird.H5Pages;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.library.http.NetAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import pl.droidsonroids.gif.GifImageView;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheableWebViewActivityTest {

    /**
     * Robolectric's web view does not fetch this URL; its shadow only records it, so no server is
     * needed for the tests that use it.
     */
    private static final String URL = "http://127.0.0.1:8765/h5/PA01100000000_02_OFFLINE/index.html";

    @Before
    public void setUp() throws Exception {
        H5Pages.start();
    }

    @Test
    public void routeOpensThePluginInTheContainerWithItsTitle() throws Exception {
        CacheableWebViewActivity activity = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", URL));

        TextView title = activity.findViewById(R.id.rym_title_textview);
        assertTrue(title.isShown());
        assertEquals("离线页面", title.getText().toString());
        assertTrue(activity.getWebview().isShown());
        assertEquals(URL, shadowOf(activity.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void otherKeysPassOnAndBackGoesBackInThePageThenCloseFinishesAndWithoutHistoryBackFinishes() throws Exception {
        CacheableWebViewActivity activity = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", URL));
        // Two history entries plus setCanGoBack(true) make the first back key go back inside the
        // page rather than finish.
        shadowOf(activity.getWebview()).pushEntryToHistory(URL);
        shadowOf(activity.getWebview()).pushEntryToHistory(URL + "#detail");
        shadowOf(activity.getWebview()).setCanGoBack(true);
        View leftClose = activity.findViewById(R.id.rym_left_close_btn);
        assertFalse(leftClose.isShown());
        // False means the activity leaves keys other than back unconsumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, shadowOf(activity.getWebview()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Going back once inside the page makes the close button, hidden at first, visible.
        assertTrue(leftClose.isShown());
        leftClose.performClick();
        assertTrue(activity.isFinishing());

        // A second screen with no pushed history shows that back alone finishes it.
        CacheableWebViewActivity other = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", URL));
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void aPageThatTakesOverBackHearsTheBackKeyInsteadOfClosing() throws Exception {
        CacheableWebViewActivity activity = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", URL));
        // isTakeOver y hands the back key to the page.
        H5Pages.prompt(activity.getWebview(), "takeOverBackMenu", "{\"isTakeOver\":\"y\"}");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(activity.isFinishing());
        // The page is answered through its ok callback and the screen stays open.
        assertEquals("javascript:ok()", shadowOf(activity.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void thePluginsAdAndFloatingButtonFromTheServerShowOnItsPage() throws Exception {
        String server = H5Pages.server();
        // The property is set before NetAPI.init and before the ad and floating-button lists are
        // requested, so those requests reach the local server.
        System.setProperty("anydoor.server", server);
        NetAPI.getInstance().init(RuntimeEnvironment.getApplication());
        PluginAdManager.getInstance().checkAndUpdatePluginTucaoList();
        // Both lists must be non-null, meaning both answers arrived, before the page is opened.
        H5Pages.await(() -> PluginAdManager.getInstance().getmPluginAdList() != null
                && PluginAdManager.getInstance().getmTucaoList() != null);

        String page = server + "/h5/PA01100000000_02_OFFLINE/index.html";
        CacheableWebViewActivity activity = H5Pages.open(H5Pages.plugin("PA01100000000_02_OFFLINE", "离线页面", page));
        // The shadow web view never starts loading by itself, so onPageStarted is called by hand.
        shadowOf(activity.getWebview()).getWebViewClient().onPageStarted(activity.getWebview(), page, null);
        // idleFor runs main-looper tasks posted with delays of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView ad = activity.findViewById(R.id.cache_webview_txt_ad);
        assertTrue(ad.isShown());
        assertEquals("离线页面已更新，点击查看", ad.getText().toString());
        // The floating button is expected as the content frame's second child.
        View floating = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(floating instanceof GifImageView && floating.isShown());
    }
}
