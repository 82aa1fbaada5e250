/*
 * Describes an H5 plugin for the offline cache and answers per-URL questions from its live
 * manifest. cacheFile reads the manifest through CacheUtils, builds a path-to-entry map rooted at
 * hostWebroot, and keeps both under the instance lock. md5ForFilePath and isFileEncrypted read
 * only that map, while tempRawInfo rereads the waiting manifest on every call. The Builder
 * supplies only the id, key, web root, update server and zip flag; the mode flags and limits
 * always keep their field defaults.
 */
package com.pingan.anydoor.library.hfcache.model;

import android.content.Context;

import com.pingan.anydoor.library.hfcache.CacheUtils;
import com.pingan.anydoor.library.hfcache.bean.CacheFile;
import com.pingan.anydoor.library.hfcache.bean.CachePlugin;

import java.io.File;
import java.util.Map;

/**
 * An H5 site served from the offline cache: its id, the AES key of its manifest and encrypted
 * files, the web root its URLs start with, and the server its manifest is checked against.
 * Built with {@link Builder}. The live manifest (the root cache dir's {@link #getManifest()}) is
 * read once and kept until {@link #resetRawInfo()}.
 */
public class HFCachePlugin {
    /**
     * Compared against the lower-cased path, so "/img/Logo.PNG" ends with ".png" and matches,
     * while "/api/data" matches nothing.
     */
    private static final String[] CACHED_TYPES = {".html", ".htm", ".js", ".css", ".json", ".png",
            ".jpg", ".jpeg", ".gif", ".webp", ".svg", ".ico", ".woff", ".ttf"};

    private final String pluginId;
    private final String pluginKey;
    private final String hostWebroot;
    private String updateServer;
    private boolean zipDownloadEnable;
    /**
     * No setter exists for blockMode through pkgSizeLimit, so every instance keeps these values.
     */
    private boolean blockMode = true;
    private boolean autoUpdate = true;
    private boolean offlineEnable = true;
    private int initTimeout = 3000;
    private int loadTimeout = 3000;
    /**
     * 10 * 1024 = 10240 KB, that is 10 MB.
     */
    private int pkgSizeLimit = 10 * 1024;
    /**
     * Set only through setIsUpdated; nothing in this class reads it.
     */
    private boolean updated;
    /**
     * rawInfo and fileMap are null together or set together, always under the instance lock.
     */
    private CachePlugin rawInfo;
    private Map<String, CacheFile> fileMap;

    private HFCachePlugin(Builder builder) {
        pluginId = builder.pluginId;
        pluginKey = builder.pluginKey;
        hostWebroot = builder.hostWebroot;
        updateServer = builder.updateServer;
        zipDownloadEnable = builder.zipDownloadEnable;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getHostWebroot() {
        return hostWebroot;
    }

    public String getUpdateServer() {
        return updateServer;
    }

    /** File name of the plugin's manifest, in the root cache dir and in assets/pluginCache. */
    public String getManifest() {
        // For example, pluginId "abc" gives "abc.manifest".
        return pluginId + ".manifest";
    }

    public boolean isZipDownloadEnable() {
        return zipDownloadEnable;
    }

    /** Requests wait for the cache to be ready, then cached files are served. */
    public boolean isBlockMode() {
        return blockMode;
    }

    /** The manifest is checked when a page of the plugin is opened. */
    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /** Offline, cached files are served without waiting for an update check. */
    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    /** Milliseconds a request waits for the cache to be copied in. */
    public int getInitTimeout() {
        return initTimeout;
    }

    /** Milliseconds a request waits for the update check. */
    public int getLoadTimeout() {
        return loadTimeout;
    }

    /** Largest update package accepted, in KB. */
    public int getPkgSizeLimit() {
        return pkgSizeLimit;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setIsUpdated(boolean updated) {
        this.updated = updated;
    }

    /** Whether a URL names a file type the cache keeps. */
    public boolean isInterceptUrlFiles(String url) {
        String path = CacheUtils.stripQuery(url).toLowerCase();
        for (String type : CACHED_TYPES) {
            if (path.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /** The live manifest's checksum for a file (URL without scheme and query), or null. */
    public String md5ForFilePath(Context context, String path) {
        // Null when the manifest is missing or unreadable, or when it does not list the path. The
        // first call may read the file while holding the lock.
        CacheFile file = cacheFile(context, path);
        return file == null ? null : file.checksum;
    }

    public boolean isFileEncrypted(Context context, String path) {
        // Paths the manifest does not list count as not encrypted.
        CacheFile file = cacheFile(context, path);
        return file != null && file.encrypted;
    }

    /** The downloaded manifest that waits to replace the live one, or null. */
    public CachePlugin tempRawInfo(Context context) {
        // Nothing is cached here, so every call reads and parses the temporary file again.
        File file = CacheUtils.getManifestTmpFile(context, this);
        return file != null && file.exists() ? CacheUtils.readManifest(this, file) : null;
    }

    /** Forgets the live manifest read so far, so the next lookup reads the file again. */
    public synchronized void resetRawInfo() {
        // Call this after the manifest file is replaced, so the next lookup reads the new one.
        rawInfo = null;
        fileMap = null;
    }

    private synchronized CacheFile cacheFile(Context context, String path) {
        // A missing manifest leaves rawInfo null, so each later lookup tries the read again.
        if (rawInfo == null) {
            File file = CacheUtils.getManifestFile(context, this);
            rawInfo = file != null && file.exists() ? CacheUtils.readManifest(this, file) : null;
            if (rawInfo == null) {
                return null;
            }
            fileMap = rawInfo.createCacheFileMap(hostWebroot);
        }
        return fileMap.get(path);
    }

    /**
     * The constructor takes the three required values; updateServer defaults to null and zip
     * download to false.
     */
    public static class Builder {
        private final String pluginId;
        private final String pluginKey;
        private final String hostWebroot;
        private String updateServer;
        private boolean zipDownloadEnable;

        public Builder(String pluginId, String pluginKey, String hostWebroot) {
            this.pluginId = pluginId;
            this.pluginKey = pluginKey;
            this.hostWebroot = hostWebroot;
        }

        public Builder updateServer(String updateServer) {
            this.updateServer = updateServer;
            return this;
        }

        public Builder isZipDownloadEnable(boolean enable) {
            this.zipDownloadEnable = enable;
            return this;
        }

        public HFCachePlugin build() {
            return new HFCachePlugin(this);
        }
    }
}
