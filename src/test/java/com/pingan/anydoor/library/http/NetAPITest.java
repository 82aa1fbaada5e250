/*
 * Drives NetAPI against a MockWebServer whose URL replaces the anydoor.server property. The same
 * ManifestApi call is sent twice, and the two queued responses, a JSON body and then an HTTP 500,
 * must reach onSuccess and onFailed in that order. Callbacks arrive through the main looper, so
 * the test idles it while polling. Teardown restores the property and stops the server.
 */
package com.pingan.anydoor.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pingan.anydoor.library.hfcache.api.ManifestApi;
import com.pingan.anydoor.library.hfcache.model.FetchManifest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetAPITest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Captured when the test instance is built, before the test changes the property, so tearDown
     * can restore it.
     */
    private final String endpoint = System.getProperty("anydoor.server");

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
    public void requestGoesToTheEndpointSettingAndResultsReachTheCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"resultCode\":0}"));
        // The mock serves responses in enqueue order: the first call gets the JSON body and the
        // second gets the 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // The property is set after start because server.url only knows the bound port once the
        // server is running.
        System.setProperty("anydoor.server", server.url("/").toString());
        NetAPI api = NetAPI.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> results = new ArrayList<>();
        INetCallback<String> callback = new INetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code);
            }
        };
        FetchManifest body = new FetchManifest();
        body.appId = "PA01100000000_01_SDK";
        // Nothing goes to this host. The request reaches the mock with this URL's path and query,
        // so only the endpoint's host takes the host's place.
        String url = "https://app-cms.example/dmz/aopcore_dmz/manifest.mf?x=1";

        api.sendRequest(api.create(ManifestApi.class).postManifest(url, body), callback);
        // Blocks until the mock has received the first request.
        RecordedRequest request = server.takeRequest();
        assertEquals("/dmz/aopcore_dmz/manifest.mf?x=1", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"appId\":\"PA01100000000_01_SDK\""));
        // Each send is awaited before the next, so the results list grows in response order.
        await(results, 1);
        api.sendRequest(api.create(ManifestApi.class).postManifest(url, body), callback);
        await(results, 2);
        // A 500 goes to onFailed with the HTTP status as its code, which gives "failed 500".
        assertEquals("[{\"resultCode\":0}, failed 500]", results.toString());
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), running pending main-looper tasks each
     * round. It returns without failing on timeout, and the caller's later assertion catches a
     * missing result.
     */
    private static void await(List<String> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
