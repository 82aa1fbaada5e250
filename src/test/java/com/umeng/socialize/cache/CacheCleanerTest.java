/*
 * Checks the cache helpers. CacheCleaner empties the cache directory on mounted external storage
 * and records its path in CacheConfig.cacheDir. FileCache reads cached files and makes new file
 * names. ImageFormatDetector tells an image's format from its first bytes.
 */
package com.umeng.socialize.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheCleanerTest {

    @Test
    public void clearCacheEmptiesTheExternalCacheDirectory() throws IOException {
        // Marks external storage as mounted, so CacheCleaner works on the external directory the
        // test fills.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), CacheConfig.CACHE_DIR_NAME);
        dir.mkdirs();
        write(new File(dir, "a"), new byte[] {1, 2, 3});
        write(new File(dir, "b"), new byte[] {4});

        CacheCleaner.clearCache();

        // cacheDir is kept with a trailing separator, so a file name can be appended to it
        // directly.
        assertEquals(dir.getPath() + File.separator, CacheConfig.cacheDir);
        // The directory remains and only its files are gone, so listFiles gives an empty array,
        // not null.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void readsCachedImagesAndTellsTheirFormat() throws IOException {
        UMShareAPI.get(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), FileCache.generateFileName());
        byte[] png = {(byte) 0x89, 0x50, 0x4E, 0x47};
        write(file, png);

        assertArrayEquals(png, FileCache.readFileBytes(file));
        // A missing file gives null rather than throwing.
        assertNull(FileCache.readFileBytes(new File(file.getPath() + ".missing")));
        assertEquals("png", ImageFormatDetector.detectFormat(png));
        assertEquals("jpeg", ImageFormatDetector.detectFormat(new byte[] {(byte) 0xFF, (byte) 0xD8}));
        assertEquals("pgm", ImageFormatDetector.detectFormat(new byte[] {0x50, 0x35}));
        // Two bytes are enough for a match, while a single byte matches no format and gives an
        // empty string rather than null.
        assertEquals("", ImageFormatDetector.detectFormat(new byte[] {0x50}));
        // The same generator named the file read above, so cached file names are 32 lowercase hex
        // characters.
        assertTrue(FileCache.generateFileName().matches("[0-9a-f]{32}"));
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
