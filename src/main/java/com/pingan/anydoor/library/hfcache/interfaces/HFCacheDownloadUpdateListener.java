/*
 * Reports an H5 update download per plugin id: progress as bytes written of the total size, then
 * success or a failure code.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

public interface HFCacheDownloadUpdateListener {
    void onH5UpdateDownloadFailure(String pluginId, int code);

    void onH5UpdateDownloadSuccess(String pluginId);

    void onH5UpdateDownloadProgress(String pluginId, long bytesWritten, long totalSize);
}
