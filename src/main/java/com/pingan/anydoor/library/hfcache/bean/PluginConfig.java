/*
 * Plugin settings; OnlinePluginManager matches URLs against root and maps them to paths under it.
 */
package com.pingan.anydoor.library.hfcache.bean;

public class PluginConfig {
    /** The URL prefix the plugin's files live under. */
    public String root;
    public int type;
}
