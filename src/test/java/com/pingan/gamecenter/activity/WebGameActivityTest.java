package com.pingan.gamecenter.activity;

import static com.pingan.gamecenter.activity.Screens.bridge;
import static com.pingan.gamecenter.activity.Screens.lastLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebGameActivityTest {

    private static final String HALL = "http://127.0.0.1:8765/gamehall/?app_track_code=gamehall_standin";
    private static final String GAME = "http://127.0.0.1:8765/games/1/index.html";

    private Activity caller;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheGameThePageNames() {
        WebGameActivity hall = Screens.gamePage(caller, HALL);

        bridge(hall).startWebGame(GAME);

        assertTrue(hall.isFinishing());
        WebGameActivity game = Screens.next(hall, WebGameActivity.class);
        assertEquals(GAME, lastLoaded(game));
    }

    @Test
    public void closesWithoutAGame() {
        WebGameActivity.start2(caller, "");
        assertTrue(Screens.next(caller, WebGameActivity.class).isFinishing());
    }
}
