/*
 * Checks that the R constants seen from this package equal those generated for the app package,
 * and that app_name resolves to the expected text under Robolectric.
 */
package com.pingan.anydoor.anydoormain;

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
public class FixedResourceIdTest {

    @Test
    public void handWrittenIdReadsTheCompiledResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.pingan.jisu.gamehall.R.string.app_name, R.string.app_name);
        assertEquals(com.pingan.jisu.gamehall.R.anim.in_from_right, R.anim.in_from_right);
        // Resolving through a real context shows the id reaches the compiled string, not just an
        // equal number.
        assertEquals("游戏大厅", context.getString(R.string.app_name));
    }
}
