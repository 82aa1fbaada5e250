/*
 * Follows one APK download from GamePackageManager.downloadGame to install. A MockWebServer sends
 * 50,000 bytes in 4,096-byte chunks with no length, the service intent that downloadGame recorded
 * is run by hand, and the test polls the application's broadcasts until a progress intent carries
 * the saved file's path. The progress must start at PROGRESS_UNKNOWN and end at 100, and the file
 * must match the bytes sent. The package manager must then report the game downloaded and install
 * it through a content URI from the app's FileProvider.
 */
package com.pingan.gamecenter.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.Requests;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.jkframe.util.CacheDirManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameDownLoadServiceTest {

    @Test
    public void writesTheApkOfUnknownLengthBroadcastsProgressAndInstalls() throws Exception {
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            // The cast wraps, so byte i holds i mod 256, and a shifted or dropped chunk changes
            // the saved file.
            apk[i] = (byte) i;
        }
        MockWebServer host = new MockWebServer();
        // chunked: the length is not known beforehand
        host.enqueue(new MockResponse().setChunkedBody(new Buffer().write(apk), 4096));
        host.start();
        // External storage is mounted and registered with 100000 blocks in each count, so checks
        // on it see room for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // CacheDirManager keeps the first dir it finds for the process; this test's storage is new
        Field cacheDir = CacheDirManager.class.getDeclaredField("cacheDir");
        cacheDir.setAccessible(true);
        cacheDir.set(null, null);
        CacheDirManager.setCacheDirName(".jkg_cache/");

        Application app = RuntimeEnvironment.getApplication();
        GamePackageManager.INSTANCE.downloadGame(app, new GamePackageManager.DownLoadGameInfo(
                "com.example.game", 3, "Game", host.url("/game.apk").toString()));
        // Under Robolectric downloadGame only records the service start; building the service from
        // that intent runs the download.
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand passes no flags and start id 1.
        Robolectric.buildService(GameDownLoadService.class, started).create().startCommand(0, 1);

        List<Integer> progress = new ArrayList<Integer>();
        String apkPath = null;
        long end = System.currentTimeMillis() + 20000;
        // progress is rebuilt from every broadcast on each pass, so when the path appears it holds
        // all progress values in the order they were sent.
        while (apkPath == null && System.currentTimeMillis() < end) {
            Requests.sleep();
            progress.clear();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (GameBroadcasts.DOWNLOAD_PROGRESS_ACTION.equals(intent.getAction())) {
                    progress.add(intent.getIntExtra("INT_GAME_DOWNLOAD_PROGRESS", 0));
                    if (intent.hasExtra("STRING_APKFILE_PATH")) {
                        apkPath = intent.getStringExtra("STRING_APKFILE_PATH");
                    }
                }
            }
        }
        host.shutdown();
        // With no length the first progress sent is PROGRESS_UNKNOWN, and the last is 100 when the
        // file is complete.
        assertEquals(GameDownLoadService.PROGRESS_UNKNOWN, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(apkPath)));
        // The same package name and 3 as given to downloadGame must be recognised as downloaded.
        assertTrue(GamePackageManager.INSTANCE.isDownloaded("com.example.game", 3));

        // the installer gets the APK through the app's FileProvider
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // installGame must return true for the downloaded package.
        assertTrue(GamePackageManager.INSTANCE.installGame(activity, "com.example.game", 3));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer gets a content URI under the app's fileprovider authority, never a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.pingan.jisu.gamehall.fileprovider", install.getData().getAuthority());
    }
}
