/*
 * Lookups go to memory first with getBitmapFromMemCache, then to disk with getBitmapFromDiskCache,
 * and addBitmapToCache writes both. initDiskCache must run before the first add, because disk
 * writes are skipped while the directory is missing. findOrCreateCache keeps the instance in a
 * RetainFragment; clearCache empties both levels and recreates the directory, while close empties
 * only memory.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentManager;
import android.util.LruCache;

import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFFileUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.hfutils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bitmaps by key (the image URL): a memory LRU cache sized in KB, and a disk cache of PNG files
 * named by the key's MD5 in one directory.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    private static final String FRAGMENT_TAG = "ImageCache";

    private final ImageCacheParams params;
    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // At least 1 so a tiny bitmap still counts: a 100x100 ARGB_8888 bitmap is 40000
                // bytes, or 39 KB.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /** The cache kept in a retained fragment of fragmentManager, so it outlives a configuration change. */
    public static ImageCache findOrCreateCache(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        // A fragment kept from before a configuration change keeps its cache, and params are then
        // ignored.
        if (fragment.cache == null) {
            fragment.cache = new ImageCache(params);
        }
        return fragment.cache;
    }

    public void initDiskCache() {
        // Nothing happens if the directory exists; a failed mkdirs is only logged, and disk writes
        // are then skipped.
        if (params.diskCacheDir != null && !params.diskCacheDir.isDirectory() && !params.diskCacheDir.mkdirs()) {
            Logger.e(TAG, "cannot create " + params.diskCacheDir);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        return decode(diskFile(key));
    }

    /** Decodes an image file (read whole, then decoded from memory); null when there is none. */
    static Bitmap decode(File file) {
        try {
            if (file != null && file.isFile()) {
                byte[] data = HFIOUtils.readAllBytesAndClose(new FileInputStream(file));
                // decodeByteArray returns null for bytes that are not an image, so a damaged file
                // reads as a miss.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            // A read error also ends in a null return, the same as a miss.
            Logger.e(TAG, e);
        }
        return null;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // Memory is updated even when the disk write is skipped or fails.
        memoryCache.put(key, bitmap);
        File file = diskFile(key);
        // An existing file is kept, so adding a new bitmap under the same key leaves the old disk
        // copy.
        if (file == null || file.exists() || !params.diskCacheDir.isDirectory()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e(TAG, e);
            // A half-written file is removed so a later read does not find a truncated image.
            file.delete();
        } finally {
            HFIOUtils.safeClose(out);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
        if (params.diskCacheDir != null) {
            // Deletes the directory itself, then recreates it empty so later adds can write again.
            HFFileUtils.deleteFile(params.diskCacheDir);
            initDiskCache();
        }
    }

    /** Disk entries are written whole as they are added, so there is nothing pending. */
    public void flush() {
    }

    public void close() {
        memoryCache.evictAll();
    }

    private File diskFile(String key) {
        if (params.diskCacheDir == null || key == null) {
            return null;
        }
        try {
            // Naming by the hex MD5 gives any URL a fixed-length file name with no path
            // characters.
            return new File(params.diskCacheDir, MD5Coder.toHex(MD5Utils.encode(key.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            // With no name the key has no disk entry: reads miss and writes are skipped.
            return null;
        }
    }

    public static class ImageCacheParams {
        /** Memory cache size in KB; an eighth of the heap by default. */
        public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        /** Disk cache directory; null for none. */
        public File diskCacheDir;

        /** Disk cache in the app's cache directory under uniqueName. */
        public ImageCacheParams(Context context, String uniqueName) {
            // The directory is only named here; initDiskCache creates it.
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }
    }

    public static class RetainFragment extends Fragment {
        private ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
