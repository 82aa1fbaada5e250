/*
 * Lazily creates one ImageFetcher shared by all callers, built on the application context so the
 * static field holds no activity.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;

import com.pingan.anydoor.library.hfbitmapfun.ImageFetcher;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * 任意门共用的图片加载器
 */
public class ImageFetcherUtil {

    private static ImageFetcher sImageFetcher;

    /**
     * @return 共用的 ImageFetcher；任意门未初始化时为 null
     */
    public static synchronized ImageFetcher getImageFetcher() {
        if (sImageFetcher == null) {
            Context context = PAAnydoorInternal.getInstance().getContext();
            // Nothing is cached while the SDK has no context, so a later call after initialization
            // can still create the fetcher.
            if (context == null) {
                return null;
            }
            sImageFetcher = new ImageFetcher(context.getApplicationContext());
        }
        return sImageFetcher;
    }
}
