/*
 * One plugin entry of a manifest request: its id and its version.
 */
package com.pingan.anydoor.library.hfcache.model;

public class FetchManifestPlugin {
    public String pluginId;
    public String pluginVersion;
}
