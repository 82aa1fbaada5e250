/*
 * Opens the hall screen directly and checks the address it loads and where the back key goes.
 */
package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.find;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pingan.gamecenter.view.GameHallView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game centre's own hall screen: the app hosts the hall elsewhere, so it opens as an intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameHallActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @Test
    public void loadsTheHallPageAndHandsTheBackKeyToIt() {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        String url = lastLoaded(hall);
        // The address must start with the hall path and the fixed track code, followed by more
        // query parameters that include the app's versionCode.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/gamehall/?app_track_code=gamehall_standin&"));
        assertTrue(url, url.contains("versionCode=1"));

        // The page is marked loaded first; after that, the back key must reach the page as its
        // finish call in a javascript: address.
        Screens.pageFinished(find(hall, GameHallView.class));
        hall.onBackPressed();
        assertEquals("javascript:PAG_JS.finish();", lastLoaded(hall));
    }
}
