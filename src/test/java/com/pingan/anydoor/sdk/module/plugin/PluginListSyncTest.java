/*
 * ADPluginManager.init fetches the plugin list from the local route server and stores it in the
 * database. The test polls the database until rows appear, then checks how the list splits into
 * host, personal and standard plugins. Finally it reads the raw pluginUid column to show the
 * stored values are not plain text.
 */
package com.pingan.anydoor.sdk.module.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.FreshSdk;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorPlugin;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The plugin list is fetched from the server, stored encrypted in the database and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginListSyncTest {

    @Test
    public void pluginListIsFetchedStoredAndReadBack() throws Exception {
        FreshSdk.reset();
        HttpServer server = FreshSdk.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA_TEST_APP";
        AnydoorInfoInternal.getInstance().init(app, info);
        NetAPI.getInstance().init(app);
        PAAnydoorInternal.getInstance().setContext(app);
        DBManager.initializeInstance(app);

        ADPluginManager.init();
        // Runs up to 200 rounds of 50 ms (about 10 s), idling the main looper each round, until
        // the stored list is non-empty.
        for (int i = 0; i < 200 && ADPluginDBManager.getAllPlugins().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<PluginInfo> stored = ADPluginDBManager.getAllPlugins();
        // Four plugins are stored. The asserts below find one for the host app, a shown personal
        // list led by "PA01100000000_02_GRZX", and two standard plugins.
        assertEquals(4, stored.size());
        List<PluginInfo> host = PAAnydoorPlugin.getInstance().getPluginListForHostApp();
        assertEquals(1, host.size());
        assertEquals("PA02100000000_02_CGZ", host.get(0).getPluginUid());
        assertEquals("PA01100000000_02_GRZX", ADPluginManager.getPersonalPlugins().get(0).getPluginUid());
        assertTrue(ADPluginManager.isPersonalShow());
        assertEquals(2, ADPluginManager.getStandandPlugins().size());

        // Reads the column directly, bypassing ADPluginDBManager, which returned plain UIDs above.
        Cursor cursor = DBManager.getInstance().rawQuery("SELECT pluginUid FROM t_plugin");
        assertTrue(cursor.moveToFirst());
        // The stored value doesn't start with the "PA" that every plain UID here has, so it is
        // written transformed and decoded on read.
        assertFalse(cursor.getString(0).startsWith("PA"));
        cursor.close();
        FreshSdk.stopServer(server);
    }
}
