/*
 * One end-to-end test of the offline cache: the SDK starts against the local server, the plugin
 * list fetch downloads the cacheable plugin's files, and opening the plugin runs one more update
 * check. With the server setting then pointed where nothing answers, the container's
 * shouldInterceptRequest must still return the page, byte for byte as the stubs directory holds
 * it.
 */
package com.pingan.anydoor.hybird.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pingan.anydoor.hybird.H5Pages;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckUpdateListener;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADWebCacheManagerTest {

    private static final String ID = "PA01100000000_02_OFFLINE";

    @Test
    public void pageIsServedFromTheOfflineCacheAfterAnUpdateFromTheServer() throws Exception {
        Application app = H5Pages.start();
        String server = H5Pages.server();
        System.setProperty("anydoor.server", server);
        NetAPI.getInstance().init(app);
        // The web cache is set up before the plugin list is fetched so that list's cacheable
        // plugins can be registered with it.
        ADWebCacheManager.getInstance().initWebCache(app, "PA01100000000_01_SDK");
        // The plugin list is fetched at start: its cacheable plugins are registered and their
        // update fetched.
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA01100000000_01_GAME";
        AnydoorInfoInternal.getInstance().init(app, info);
        // DBManager is initialized before ADPluginManager.init starts the plugin list fetch.
        DBManager.initializeInstance(app);
        ADPluginManager.init();
        File cached = new File(HFAnydoorUtils.getPluginCacheDir(app, ID), "index.html");
        // The page file in the plugin's cache directory is the sign that the update download
        // finished.
        H5Pages.await(cached::exists);
        // get() throws if the plugin list did not include the plugin.
        PluginInfo plugin = ADPluginManager.getStandandPlugins().stream()
                .filter(p -> ID.equals(p.pluginUid)).findFirst().get();
        // The page root as the plugin list gives it; requests for it go where the setting points.
        String root = plugin.h5BaseUrl;

        // Opening the page checks for an update again (there is none now).
        AtomicInteger checks = new AtomicInteger();
        // Counting onH5CheckUpdateFinish calls shows when the check started by opening the page is
        // done.
        ADWebCacheManager.getInstance().getCache().setCheckUpdateListener(new HFCacheCheckUpdateListener() {
            public void onH5UpdateCheckFailure(String pluginId, int code) {
            }

            public void onH5CheckUpdateFinish() {
                checks.incrementAndGet();
            }

            public void onHasH5Update(String pluginId, String version, long size, String description, int priority) {
            }

            public void onNoH5Update(String pluginId) {
            }
        });
        WebView webView = H5Pages.open(plugin).getWebview();
        H5Pages.await(() -> checks.get() > 0);
        // With the setting pointing nowhere, only the cache can answer.
        System.setProperty("anydoor.server", "http://127.0.0.1:9");
        WebResourceResponse page;
        try {
            // The finally restores the setting even if the call throws, so later tests see the
            // server again.
            page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, root + "index.html");
        } finally {
            System.setProperty("anydoor.server", server);
        }
        // Both sides are decoded as UTF-8 and compared as whole strings.
        assertEquals(new String(Files.readAllBytes(new File("stubs/standin/h5/" + ID + "/index.html").toPath()), "UTF-8"),
                new String(HFIOUtils.readAllBytesAndClose(page.getData()), "UTF-8"));
    }
}
