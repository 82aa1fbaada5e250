/*
 * Checks PrefAccessor, static getters and setters over SharedPreferences that reach their context
 * through the static AppContextHolder.context. With a context, values round-trip and are split
 * over two files, one for long-lived keys and one for short-lived ones. Without a context, each
 * getter returns a fixed default and the setters must not throw.
 */
package com.tendcloud.tenddata.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefAccessorTest {

    @After
    public void clearContext() {
        // Cleared after each test so that the no-context test really has no context, whatever
        // order JUnit runs the tests in.
        AppContextHolder.context = null;
    }

    @Test
    public void keepsSessionStateInTheLongAndShortTimeFiles() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;

        PrefAccessor.setSessionId("s1");
        PrefAccessor.setStartTime(5L);
        PrefAccessor.setEndTime(7L);
        PrefAccessor.setLastActivity("Main");

        assertEquals("s1", PrefAccessor.getSessionId());
        assertEquals(5L, PrefAccessor.getStartTime());
        assertEquals(7L, PrefAccessor.getEndTime());
        assertEquals("Main", PrefAccessor.getLastActivity());
        // Never set, so the default "-1" comes back even when a context is present.
        assertEquals("-1", PrefAccessor.getAppQuiting());
        // Reads the files directly to pin where each key lives: the end time in the short-time
        // file, the start time in the long-time file.
        assertEquals(7L, context.getSharedPreferences("TDRYMpref_shorttime", 0).getLong("TDRYMpref.end.key", 0));
        assertEquals(5L, context.getSharedPreferences("TDRYMpref_longtime", 0).getLong("TDRYMpref.start.key", 0));
    }

    @Test
    public void answersDefaultsWithoutAContext() {
        // Runs with no context, so the test fails if this setter throws.
        PrefAccessor.setProfile(true);
        assertNull(PrefAccessor.getAesKey());
        // The empty string, null and the numeric defaults differ from getter to getter, so each
        // one is checked on its own.
        assertEquals("", PrefAccessor.getLastActivity());
        assertEquals("-1", PrefAccessor.getAppQuiting());
        assertEquals(0L, PrefAccessor.getInitTime());
        assertEquals(-1, PrefAccessor.getNetworkType());
        assertEquals("unknown", PrefAccessor.getNetworkName());
    }
}
