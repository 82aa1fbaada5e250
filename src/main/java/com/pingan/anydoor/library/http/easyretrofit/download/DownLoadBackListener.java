/*
 * Callbacks for a list download: a start, progress after each file, then either completion or the
 * first error.
 */
package com.pingan.anydoor.library.http.easyretrofit.download;

import com.pingan.anydoor.library.http.easyretrofit.download.db.DownLoadEntity;

/** Progress values are fractions of the whole list, 0 to 1. */
public interface DownLoadBackListener {
    void onStart(double totalProgress);

    void onDownLoading(double totalProgress);

    void onError(DownLoadEntity downLoadEntity, Throwable e);

    void onCancel();

    void onCompleted();
}
