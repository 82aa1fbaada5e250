/*
 * Turns an http or https URL into a Bitmap through one cached download per URL. fetchFile maps the
 * URL to a file under http_images in the cache dir, named by the hex MD5 of its UTF-8 bytes.
 * processBitmap downloads into that file only when it is absent, then decodes it, and openStream
 * reads the same file without ever downloading.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import android.content.Context;
import android.graphics.Bitmap;

import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hfutils.MD5Utils;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An ImageWorker that fetches http(s) images: each URL is downloaded once into the app's cache
 * directory (http_images, named by the URL's MD5) and decoded from there.
 */
public class ImageFetcher extends ImageWorker {
    /**
     * Not created here; processBitmap creates it just before a download.
     */
    private final File fetchDir;

    public ImageFetcher(Context context) {
        super(context);
        fetchDir = new File(context.getCacheDir(), "http_images");
    }

    /**
     * String.valueOf turns a null data into "null", which fetchFile rejects, so null or non-http
     * data returns null without any network call.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        String url = String.valueOf(data);
        File file = fetchFile(url);
        if (file == null) {
            return null;
        }
        // An existing file is reused as it is; mkdirs comes first because the directory may not
        // exist yet, and the download blocks the calling thread.
        if (!file.isFile()) {
            fetchDir.mkdirs();
            DowanloadNetManager.syncDownload(url, file, null);
        }
        return ImageCache.decode(file);
    }

    /**
     * Returns null until processBitmap has downloaded the file; the caller owns and must close the
     * stream.
     */
    @Override
    protected InputStream openStream(Object data) {
        File file = fetchFile(String.valueOf(data));
        try {
            return file != null && file.isFile() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private File fetchFile(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        try {
            return new File(fetchDir, MD5Coder.toHex(MD5Utils.encode(url.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return null;
        }
    }
}
