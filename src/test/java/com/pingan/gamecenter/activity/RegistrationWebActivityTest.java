/*
 * Checks that the web registration screen a game page opens logs in the user its page reports. The
 * page's bridge asks to register, and the screen must load the registration address in its web
 * view. The test then calls the page's JavaScript interface with a user as JSON. The screen must
 * finish with RESULT_OK and store the token, and once its result reaches the game page, it must
 * call the page's login callback with the name.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.find;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static com.pingan.gamecenter.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.view.GameWebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegistrationWebActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @Test
    public void logsInTheUserTheRegistrationPageHandsBack() throws Exception {
        WebGameActivity page = Screens.gamePage(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:8765/games/1/");
        bridge(page).requestRegister();
        RegistrationWebActivity registration = Screens.next(page, RegistrationWebActivity.class);
        GameWebView view = find(registration, GameWebView.class);
        assertEquals("http://127.0.0.1:8765/gamecenter/registration", shadowOf(view.webView).getLastLoadedUrl());

        // The registration page reports the new user through its bridge.
        Object pageBridge = Screens.bridge(view, Object.class);
        Method callBack = pageBridge.getClass().getMethod("gameCenterWebViewCallBack", String.class);
        // setAccessible lets the call go through even when the interface's class is not public.
        callBack.setAccessible(true);
        // Holds userId, token, name and parterUserName as the page sends them; the token t9 is
        // checked once the screen closes.
        callBack.invoke(pageBridge, "{\"userId\":\"u9\",\"token\":\"t9\",\"name\":\"bob\",\"parterUserName\":\"bob\"}");

        waitFor(registration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertEquals("t9", GameUserManager.INSTANCE.getUser().getToken());
        Screens.returnResult(page, registration);
        assertTrue(lastLoaded(page).contains("PAG_CALLBACK_login(") && lastLoaded(page).contains("bob"));
    }
}
