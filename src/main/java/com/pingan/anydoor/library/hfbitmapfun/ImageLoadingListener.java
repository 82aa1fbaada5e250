/*
 * The events of one image load, each keyed by its image URI: start, failure with a reason,
 * cancellation, or completion, plain or with the downloaded file's stream.
 */
package com.pingan.anydoor.library.hfbitmapfun;

import android.graphics.Bitmap;

import java.io.FileInputStream;

/** Hears an ImageWorker load; called on the loading thread. */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri);

    void onLoadingFailed(String imageUri, FailReason failReason);

    void onLoadingComplete(String imageUri, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri);

    /** fis reads the downloaded file (null when there is none); the listener closes it. */
    void onLoadingCompleteWithStream(String imageUri, Bitmap loadedImage, FileInputStream fis);
}
