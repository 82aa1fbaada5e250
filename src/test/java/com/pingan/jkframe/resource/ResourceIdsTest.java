/*
 * Checks that ResourceIds looks up DrawableId and StringId constants by name in the app's compiled
 * resources. It compares the results with the generated R id and with the string's text.
 */
package com.pingan.jkframe.resource;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void findsCompiledResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's generated R class is referenced directly, so removing or renaming this
        // drawable breaks the test at compile time.
        assertEquals(com.pingan.jisu.gamehall.R.drawable.jkframe_title_bar_bg,
                ResourceIds.getResourceId(context, DrawableId.jkframe_title_bar_bg));
        assertEquals("游戏大厅", ResourceIds.getString(context, StringId.jkframe_app_name));
    }
}
