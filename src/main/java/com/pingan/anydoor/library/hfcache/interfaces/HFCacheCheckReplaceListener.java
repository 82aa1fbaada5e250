/*
 * Reports, per plugin id, whether a downloaded H5 update must replace the current files and how
 * the replacement ended.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

public interface HFCacheCheckReplaceListener {
    void onH5UpdateNeedReplace(String pluginId);

    void onH5UpdateNoNeedReplace(String pluginId);

    void onH5UpdateReplaceSuccess(String pluginId);

    void onH5UpdateReplaceFailure(String pluginId, int code);
}
