/*
 * Empty default for every callback, so a caller subclasses it and handles only the events it cares
 * about.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import android.graphics.Bitmap;

import java.io.FileInputStream;

/** An ImageLoadingListener that does nothing; override what you need. */
public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri) {
    }

    @Override
    public void onLoadingFailed(String imageUri, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri) {
    }

    /**
     * An override that takes fis is responsible for closing it, as the interface requires.
     */
    @Override
    public void onLoadingCompleteWithStream(String imageUri, Bitmap loadedImage, FileInputStream fis) {
    }
}
