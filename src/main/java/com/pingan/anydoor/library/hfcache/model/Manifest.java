/*
 * JSON wrapper whose toCacheManifest returns the inner data, or null when the response had no data
 * field.
 */
package com.pingan.anydoor.library.hfcache.model;

import com.pingan.anydoor.library.hfcache.bean.CacheManifest;

/** A manifest response wrapped as {"data": {...}}. */
public class Manifest {
    public CacheManifest data;

    public CacheManifest toCacheManifest() {
        return data;
    }
}
