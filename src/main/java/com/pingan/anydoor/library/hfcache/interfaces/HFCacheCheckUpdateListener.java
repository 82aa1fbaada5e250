/*
 * Reports an H5 update check per plugin id as an update with its details, no update, or a failure
 * code, plus one finish call.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

public interface HFCacheCheckUpdateListener {
    void onH5UpdateCheckFailure(String pluginId, int code);

    void onH5CheckUpdateFinish();

    void onHasH5Update(String pluginId, String version, long size, String description, int priority);

    void onNoH5Update(String pluginId);
}
