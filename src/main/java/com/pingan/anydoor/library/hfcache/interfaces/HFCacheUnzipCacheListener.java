/*
 * Reports unzipping of cached packages per plugin, plus one call when all of them succeed.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

public interface HFCacheUnzipCacheListener {
    void onUnzipSuccess(String pluginId);

    void onUnzipFailure(String pluginId);

    void onAllUnzipSuccess();
}
