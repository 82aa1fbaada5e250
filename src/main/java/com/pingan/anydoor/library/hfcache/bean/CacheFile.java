/*
 * One entry of a plugin manifest, looked up by path to check and read cached copies.
 */
package com.pingan.anydoor.library.hfcache.bean;

/** A manifest's file entry: its path under the plugin root and its MD5Coder.shortMd5. */
public class CacheFile {
    public String path;
    public String checksum;
    /** True when the cached copy is stored AES-encrypted with the plugin key. */
    public boolean encrypted;
}
