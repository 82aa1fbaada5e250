/*
 * Tests the offline cache HFCache against MockWebServer, which answers update checks with a
 * manifest, zip downloads with a zip and page requests under /p1/ with the text network. The test
 * registers p1 and p2, checks for updates, waits for the downloads, and expects only p1 installed
 * since only its zip checksum matches. It then opens the page, which checks again and now gets no
 * update, and expects the cached file served without a network request until the file is altered,
 * after which the network answer comes back. anydoor.server points at the mock server during the
 * test and is restored in tearDown.
 */
package com.pingan.anydoor.library.hfcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheDownloadUpdateListener;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.NetAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The offline cache against a manifest server: update check, zip download and serving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HFCacheTest {
    private static final String PAGE = "<html>cached</html>";
    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the test instance is created, before the test changes the property, so tearDown
     * can restore it.
     */
    private final String endpoint = System.getProperty("anydoor.server");
    private final List<String> requests = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Volatile because the dispatcher reads it on MockWebServer's thread while the test thread
     * sets it.
     */
    private volatile boolean offerUpdate = true;

    @After
    public void tearDown() throws Exception {
        // anydoor.server back where the run set it, for the tests after
        if (endpoint == null) {
            System.clearProperty("anydoor.server");
        } else {
            System.setProperty("anydoor.server", endpoint);
        }
        server.shutdown();
    }

    @Test
    public void checkedUpdateIsInstalledOnlyWithItsChecksumAndServedInPlaceOfTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final byte[] zip = zip("index.html", PAGE);
        // The page and zip are written to temporary files because MD5Coder.shortMd5 is given
        // files.
        File page = File.createTempFile("page", ".html");
        Files.write(page.toPath(), PAGE.getBytes("UTF-8"));
        File zipFile = File.createTempFile("plugin", ".zip");
        Files.write(zipFile.toPath(), zip);
        // p1 and p2 get the same zip and page, but only p1's zip checksum is computed from the
        // zip; p2's is not, so p2 is fetched but must not be installed.
        final String manifest = "{\"resultCode\":0,\"plugins\":["
                + plugin("p1", MD5Coder.shortMd5(zipFile), MD5Coder.shortMd5(page)) + ","
                + plugin("p2", "0000000000000000", MD5Coder.shortMd5(page)) + "]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                // Order matters: zip downloads are matched first, then page requests under /p1/,
                // and everything else is treated as an update check.
                if (request.getPath().endsWith(".zip")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                if (request.getPath().startsWith("/p1/")) {
                    return new MockResponse().setBody("network");
                }
                return new MockResponse().setBody(offerUpdate ? manifest
                        : "{\"resultCode\":0,\"plugins\":[{\"id\":\"p1\",\"resultCode\":21}]}");
            }
        });
        server.start();
        // Set before NetAPI.init so requests go to the mock server rather than the update server
        // URL each plugin is built with.
        System.setProperty("anydoor.server", server.url("/").toString());
        NetAPI.getInstance().init(context);

        HFCache cache = new HFCache(context, "PA01100000000_01_SDK");
        for (String id : Arrays.asList("p1", "p2")) {
            // Each plugin's root is the same as the configs.root in its manifest entry.
            cache.addHFCachePlugin(new HFCachePlugin.Builder(id, "anydoor_file_key", "http://h5.example/" + id + "/")
                    .updateServer("https://app-cms.example/dmz/aopcore_dmz/manifest.mf").isZipDownloadEnable(true).build());
        }
        cache.setCheckUpdateListener(new Listener());
        cache.setDownloadUpdateListener(new Listener());
        cache.checkUpdate(new ArrayList<>(Arrays.asList("p1", "p2")), true, true);
        // Waits for p1's download to succeed and for p2's zip to be requested, so both outcomes
        // are settled before the files are checked.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("downloaded p1") && requests.contains("/p2.zip");
            }
        });

        // The version here is the manifest's version field.
        assertTrue(events.contains("update p1 2"));
        File p1 = HFAnydoorUtils.getPluginCacheDir(context, "p1");
        File p2 = HFAnydoorUtils.getPluginCacheDir(context, "p2");
        assertEquals(PAGE, new String(Files.readAllBytes(new File(p1, "index.html").toPath()), "UTF-8"));
        assertFalse(new File(p2, "index.html").exists());

        // Opening the page checks again (no update now); then the file comes from the cache.
        offerUpdate = false;
        HFCacheWebView webView = new HFCacheWebView(context);
        cache.loadUrl(webView, "http://h5.example/p1/index.html", true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("finished 2");
            }
        });
        // The query string does not keep the cache from answering from the stored file.
        assertEquals(PAGE, body(cache.shouldInterceptRequest(webView, "http://h5.example/p1/index.html?v=1")));
        assertFalse(requests.contains("/p1/index.html"));

        // Altering the stored file makes it differ from the checksum its manifest listed; the
        // cache is then expected to fall back to the network.
        Files.write(new File(p1, "index.html").toPath(), "tampered".getBytes("UTF-8"));
        assertEquals("network", body(cache.shouldInterceptRequest(webView, "http://h5.example/p1/index.html")));
        assertTrue(requests.contains("/p1/index.html"));
    }

    private class Listener implements HFCacheCheckUpdateListener, HFCacheDownloadUpdateListener {
        /**
         * Counted per Listener instance, so "finished 2" means one instance has seen its second
         * check finish: the first from checkUpdate, the second from loadUrl.
         */
        private int finished;

        public void onH5UpdateCheckFailure(String pluginId, int code) {
            events.add("check failed " + pluginId + " " + code);
        }

        public void onH5CheckUpdateFinish() {
            events.add("finished " + (++finished));
        }

        public void onHasH5Update(String pluginId, String version, long size, String description, int priority) {
            events.add("update " + pluginId + " " + version);
        }

        public void onNoH5Update(String pluginId) {
        }

        public void onH5UpdateDownloadFailure(String pluginId, int code) {
            events.add("download failed " + pluginId + " " + code);
        }

        public void onH5UpdateDownloadSuccess(String pluginId) {
            events.add("downloaded " + pluginId);
        }

        public void onH5UpdateDownloadProgress(String pluginId, long bytesWritten, long totalSize) {
        }
    }

    /**
     * Builds one manifest entry at version 2 with a full (non-increment) zip, one index.html file
     * with its checksum, and a root under the fake host.
     */
    private static String plugin(String id, String zipChecksum, String pageChecksum) {
        return "{\"id\":\"" + id + "\",\"version\":\"2\",\"resultCode\":0,\"size\":100,\"checksum\":\"" + zipChecksum
                + "\",\"downloadURL\":\"https://cdn.example/" + id + ".zip\",\"increment\":false,"
                + "\"files\":[{\"path\":\"index.html\",\"checksum\":\"" + pageChecksum + "\"}],"
                + "\"configs\":{\"root\":\"http://h5.example/" + id + "/\",\"type\":0}}";
    }

    /**
     * A single-entry zip built in memory; closing the stream writes the zip's end records before
     * the bytes are taken.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the whole response body; a null response throws here.
     */
    private static String body(WebResourceResponse response) throws Exception {
        return new String(HFIOUtils.readAllBytesAndClose(response.getData()), "UTF-8");
    }

    /**
     * Polls up to 500 × 20 ms = 10 s, then idles ten more times (about 200 ms) so work posted
     * right after the condition turned true also runs.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
