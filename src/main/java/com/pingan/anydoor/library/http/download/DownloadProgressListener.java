/*
 * Callbacks for a single download: running progress, then one success or one failure.
 */
package com.pingan.anydoor.library.http.download;

public interface DownloadProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);

    /** file is the java.io.File written. */
    void onSuccess(Object file);

    void onFailed(int code, String msg);
}
