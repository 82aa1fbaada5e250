/*
 * Helpers shared by the activity tests: setUp starts StandInServer, points GameCenterManager at
 * the Robolectric application, loads the API table and logs out, and logIn then puts a user into
 * GameUserManager. next, gamePage and returnResult take the intents a screen left on its
 * Robolectric shadow, then build or answer the screens those intents name. waitFor, settle and the
 * click and lookup helpers idle the main looper, because replies from the server arrive on other
 * threads and their callbacks only run when the looper is idled. The find, withText and shows
 * searches walk the view tree depth-first from a root, normally the window's decor view, and stop
 * at the first match.
 */
package com.pingan.gamecenter.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.json.ResponseGson;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Starts screens as their callers do and waits for the stand-in server's replies.
 */
final class Screens {

    private Screens() {
    }

    /** The stand-in server, the API table and the game centre's context, with nobody logged in. */
    static Application setUp() throws Exception {
        try {
            // Any other exception from start still propagates and fails the test.
            StandInServer.start();
        } catch (BindException e) {
            // Already serving, started from the test sandbox of another graphics mode.
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds a new application for each test, so the static context is reassigned
        // every time before the API table is loaded with it.
        GameCenterManager.appContext = app;
        ApiMetaRegistry.loadMetas(app, null);
        // GameUserManager.INSTANCE outlives a single test, so logging out here makes every test
        // begin with no user, whatever an earlier test in the same process left.
        GameUserManager.INSTANCE.logout();
        return app;
    }

    static void logIn(String name) {
        // The user is parsed with the app's own Gson setup, so its fields are read as a server
        // reply's would be; the name also forms the token, for example "alice" gives token
        // "t-alice", and userId is always "u1".
        GameUserManager.INSTANCE.login(new ResponseGson().gson.create().fromJson(
                "{\"userId\":\"u1\",\"token\":\"t-" + name + "\",\"name\":\"" + name + "\",\"parterUserName\":\""
                        + name + "\",\"iconList\":{}}", GameUser.class));
    }

    /** The screen the caller started last, started the way the system would start it. */
    static <T extends Activity> T next(Activity caller, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns from the shadow's record, so each
        // started screen can be taken only once.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails, naming the intent, when nothing was started or a different screen was.
        assertTrue("started " + intent, intent != null && screen.getName().equals(intent.getComponent().getClassName()));
        // setup() runs create, start, postCreate, resume and visible, so the screen comes back
        // showing and holding the caller's extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (requests reply on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up 30 seconds after the call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Queued main-thread work runs before the condition is read, so callbacks posted by
            // finished requests can change what it sees.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that already holds
            // never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background request threads make progress between polls.
            Thread.sleep(20);
        }
    }

    /** Lets replies and payments still under way arrive. */
    static void settle() throws InterruptedException {
        // A fixed 25 rounds of 20 ms, about half a second, with no condition: for callers that
        // have nothing to wait on but must not let late callbacks reach their next check.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String dialogMessage() throws InterruptedException {
        // A request's progress dialog is an AlertDialog too: wait for a message dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Reads the same latest dialog the wait found; String.valueOf turns a missing message into
        // "null" rather than throwing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Depth-first search for the first view of the type, the root itself included; children are
     * visited in index order, so the first in layout order wins, and null means none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(Activity activity, Class<T> type) {
        // Starting at the decor view covers the whole window, not only the view set with
        // setContentView.
        return find(activity.getWindow().getDecorView(), type);
    }

    /** Clicks the button showing the given text. */
    static void click(Activity activity, String text) {
        // The button's text must equal the given text exactly, not just contain it.
        Button button = find(activity.getWindow().getDecorView(), Button.class, text);
        assertTrue("no button shows " + text, button != null);
        button.performClick();
        // Idling afterwards lets handlers the click posted run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same walk as the public find, but a match must also show exactly the given text.
     */
    private static <T extends TextView> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing the given text, or null. */
    static TextView withText(View root, String text) {
        // Any TextView matches, including Buttons and EditTexts, since both extend TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a view shows text containing the given part. */
    static boolean shows(View root, String part) {
        // A substring match, unlike withText, so a line can be found by one part of it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    static TextView withText(Activity activity, String text) {
        TextView view = withText(activity.getWindow().getDecorView(), text);
        // Fails the test instead of returning null.
        assertTrue("no view shows " + text, view != null);
        return view;
    }

    /** A game page as the page's startWebGame opens it, loaded. */
    static WebGameActivity gamePage(Activity caller, String url) {
        // start is called with the caller and URL as a page's startWebGame would call it, and next
        // builds the screen from the intent it leaves.
        WebGameActivity.start(caller, url);
        WebGameActivity page = next(caller, WebGameActivity.class);
        pageFinished(find(page, GameWebView.class));
        return page;
    }

    static GameCenterJavaScriptInterface bridge(Activity page) {
        // Takes the first GameWebView in the screen and casts its PAG_JS object to the game centre
        // bridge.
        return bridge(find(page, GameWebView.class), GameCenterJavaScriptInterface.class);
    }

    /** The last script or page the activity's web view was given. */
    static String lastLoaded(Activity page) {
        // Idles first so a loadUrl posted to the main thread has happened; scripts handed over as
        // javascript: URLs are recorded here too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(find(page, GameWebView.class).webView).getLastLoadedUrl();
    }

    /** Hands the screen's result back to the page that started it for that result. */
    static void returnResult(Activity page, Activity screen) {
        // Takes the request the page started for a result, so receiveResult can hand the result
        // back under that request's intent.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PAG_JS object a screen's web view registered, as its page would reach it. */
    static <T> T bridge(GameWebView view, Class<T> type) {
        // A null object passes the cast and is returned as null; an object of another type throws
        // ClassCastException.
        return type.cast(shadowOf(view.webView).getJavascriptInterface("PAG_JS"));
    }

    /** Robolectric's WebView loads no page: tell the view that its page has finished. */
    static void pageFinished(GameWebView view) {
        // The URL passed is the web view's current one, the last it was asked to load; idling
        // afterwards runs what the callback posted.
        shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, view.webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
