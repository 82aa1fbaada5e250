/*
 * A single test that an image is downloaded once from MockWebServer and then served from the
 * fetcher's caches. A 4x3 red PNG is queued as the only response; three loads follow, the last
 * through a new ImageFetcher after a file under the cache directory's http_images folder is
 * deleted, and the server must have seen just one request.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFetcherTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because load polls its size while the loading callbacks add to it.
     */
    private final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void imageIsFetchedOnceThenServedFromMemoryAndDiskCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Buffer png = new Buffer();
        red.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // Only one response is queued, matching the single request the test expects.
        server.enqueue(new MockResponse().setBody(png));
        server.start();
        String url = server.url("/icon.png").toString();

        ImageFetcher fetcher = new ImageFetcher(context);
        fetcher.addImageCache(new ImageCache.ImageCacheParams(context, "images"));
        load(fetcher, url, 1);
        load(fetcher, url, 2);
        // listFiles()[0] needs the folder to exist and hold at least one file after the first two
        // loads.
        context.getCacheDir().toPath().resolve("http_images").toFile().listFiles()[0].delete();
        ImageFetcher restarted = new ImageFetcher(context);
        restarted.addImageCache(new ImageCache.ImageCacheParams(context, "images"));
        load(restarted, url, 3);

        assertEquals(1, server.getRequestCount());
        assertEquals("[4x3, 4x3, 4x3]", loaded.toString());
    }

    private void load(ImageFetcher fetcher, String url, int count) throws InterruptedException {
        fetcher.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                loaded.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        });
        // Waits until count results have arrived, at most 300 × 10 ms = 3 s; on timeout it returns
        // and the final assertions fail.
        for (int i = 0; i < 300 && loaded.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
