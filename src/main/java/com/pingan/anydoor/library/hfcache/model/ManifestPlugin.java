/*
 * JSON wrapper whose toCachePlugin returns the inner pluginStructure, or null when that field was
 * absent.
 */
package com.pingan.anydoor.library.hfcache.model;

import com.pingan.anydoor.library.hfcache.bean.CachePlugin;

/** A plugin manifest wrapped as {"pluginStructure": {...}}. */
public class ManifestPlugin {
    public CachePlugin pluginStructure;

    public CachePlugin toCachePlugin() {
        return pluginStructure;
    }
}
