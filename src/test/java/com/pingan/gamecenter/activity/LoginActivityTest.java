/*
 * Drives the native login screen that a game page opens through its bridge. setUp starts it from
 * the page for every test, so each test begins with an empty form and nobody logged in. Tests fill
 * the form's inputs by position and answer captchas by reading the image's pixels. On the
 * single-account path they reach into the screen's password encrypter web view to play its page's
 * part.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.click;
import static com.pingan.gamecenter.activity.Screens.dialogMessage;
import static com.pingan.gamecenter.activity.Screens.find;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pingan.gamecenter.Requests;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.RsaPasswordEncrypter;
import com.pingan.gamecenter.util.YiZhangTongRsaEncrypterCallback;
import com.pingan.gamecenter.view.LoginImageView;
import com.pingan.gamecenter.view.LoginView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginActivityTest {

    private WebGameActivity page;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:8765/games/1/");
        bridge(page).requestLogin();
        login = Screens.next(page, LoginActivity.class);
    }

    @Test
    public void logsInWithTheCaptchaTheServerAsksForAndTellsThePage() throws Exception {
        // Nobody is logged in, yet the login screen does not open itself again.
        assertNull(shadowOf(login).getNextStartedActivity());
        LoginView form = find(login, LoginView.class);
        // Inputs come in depth-first layout order: 0 user name, 1 password, 2 captcha code.
        input(0).setText("alice");
        input(1).setText("pass1234");
        click(login, StringId.login.text);

        // The first try goes without a code; the server asks for one.
        assertEquals("验证码错误", dialogMessage());
        assertEquals(View.VISIBLE, form.validateRow.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Once the error dialog is dismissed, the captcha image loads asynchronously, hence the
        // wait before reading it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImageView captcha = find(find(login, LoginImageView.class), ImageView.class);
        waitFor(() -> captcha.getDrawable() != null);
        input(2).setText(Requests.readCaptcha(((BitmapDrawable) captcha.getDrawable()).getBitmap()));
        click(login, StringId.login.text);

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("alice", GameUserManager.INSTANCE.getUser().getName());
        Screens.returnResult(page, login);
        // The page hears of the login only after the result reaches it, and the callback script
        // must carry the user name.
        assertTrue(lastLoaded(page), lastLoaded(page).contains("PAG_CALLBACK_login(") && lastLoaded(page).contains("alice"));
    }

    @Test
    public void singleAccountRetrySendsTheLatestCaptcha() throws Exception {
        // This path shows a captcha from the start. The code 0000 typed below is not read from the
        // image, so the server is expected to reject it.
        click(login, StringId.yizhangtong_login.text);
        ImageView captcha = find(find(login, LoginImageView.class), ImageView.class);
        waitFor(() -> captcha.getDrawable() != null);
        // Kept so the wait after the rejection can tell, by identity, when a new image has
        // replaced it.
        Drawable first = captcha.getDrawable();
        input(0).setText("carol");
        input(1).setText("pass5678");
        input(2).setText("0000");
        click(login, StringId.login.text);

        // The encrypter's page has loaded: it is handed the password and answers with its cipher.
        WebView encrypter = encrypterPage();
        // Firing onPageFinished by hand makes the encrypter load its script call carrying the
        // password.
        shadowOf(encrypter).getWebViewClient().onPageFinished(encrypter, encrypter.getUrl());
        assertTrue(shadowOf(encrypter).getLastLoadedUrl().startsWith("javascript:PSAPassword('pass5678','"));
        ((YiZhangTongRsaEncrypterCallback) shadowOf(encrypter).getJavascriptInterface("myObject")).outPassword("c1");
        assertEquals("验证码错误", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The retry sends the code typed for the new image.
        waitFor(() -> captcha.getDrawable() != first);
        input(2).setText(Requests.readCaptcha(((BitmapDrawable) captcha.getDrawable()).getBitmap()));
        // The web view percent-decodes a javascript: address, so a '%' in the password is sent as %25.
        input(1).setText("pass%41");
        click(login, StringId.login.text);
        // For example, pass%41 must appear as pass%2541 inside the script call.
        assertTrue(shadowOf(encrypter).getLastLoadedUrl().startsWith("javascript:PSAPassword('pass%2541','"));
        ((YiZhangTongRsaEncrypterCallback) shadowOf(encrypter).getJavascriptInterface("myObject")).outPassword("c2");
        waitFor(login::isFinishing);
        assertEquals("carol", GameUserManager.INSTANCE.getUser().getName());
    }

    /**
     * Reads LoginActivity.rsaEncrypter and then its webView field by reflection; renaming either
     * field makes this throw NoSuchFieldException.
     */
    private WebView encrypterPage() throws ReflectiveOperationException {
        Field encrypter = LoginActivity.class.getDeclaredField("rsaEncrypter");
        encrypter.setAccessible(true);
        Field view = RsaPasswordEncrypter.class.getDeclaredField("webView");
        view.setAccessible(true);
        return (WebView) view.get(encrypter.get(login));
    }

    @Test
    public void asksForTheUserNameFirst() throws Exception {
        // Tapping login on an empty form must stop at the user-name prompt before anything else.
        click(login, StringId.login.text);
        assertEquals(StringId.input_user_name.text, dialogMessage());
    }

    /**
     * Walks the form afresh on every call; an index past the last input throws
     * IndexOutOfBoundsException.
     */
    private EditText input(int index) {
        View form = find(login, LoginView.class);
        java.util.List<EditText> inputs = new java.util.ArrayList<>();
        collect(form, inputs);
        return inputs.get(index);
    }

    /**
     * Depth-first walk in child order. An EditText is taken as a whole and its children, if any,
     * are not visited.
     */
    private static void collect(View view, java.util.List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
