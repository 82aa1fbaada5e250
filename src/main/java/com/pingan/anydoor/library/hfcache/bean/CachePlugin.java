/*
 * Describes one plugin entry of an update manifest and turns it into a fetch request item or a map
 * of its files keyed by URL.
 */
package com.pingan.anydoor.library.hfcache.bean;

import android.text.TextUtils;

import com.pingan.anydoor.library.hfcache.CacheUtils;
import com.pingan.anydoor.library.hfcache.model.FetchManifestPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CachePlugin {
    public String description;
    public String id;
    public long size;
    public int status;
    public String version;
    public String remark;
    public String checksum;
    public String downloadURL;
    public boolean increment;
    public int priority;
    public ArrayList<CacheFile> files;
    public PluginConfig configs;
    public boolean loadDirect;
    public int resultCode;

    public FetchManifestPlugin toFetchManifestPlugin() {
        FetchManifestPlugin plugin = new FetchManifestPlugin();
        plugin.pluginId = id;
        // An empty or null version is sent as "0".
        plugin.pluginVersion = TextUtils.isEmpty(version) ? "0" : version;
        return plugin;
    }

    public Map<String, CacheFile> createCacheFileMap(String hostRoot) {
        Map<String, CacheFile> result = new HashMap<>();
        if (files == null) {
            return result;
        }
        if(files.isEmpty()) {
            return result;
        }
        // Keys are the file URLs without scheme; two files that resolve to the same URL leave only
        // the later one in the map.
        for (CacheFile file : files) {
            String fileUrl = fileUrl(hostRoot, file.path);
            result.put(fileUrl, file);
        }
        return result;
    }

    private String fileUrl(String hostRoot, String path) {
        // An empty path is returned unchanged, so such a file is keyed by its own empty or null
        // path.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // A path already starting with hostRoot only loses its scheme; any other path is joined
        // onto hostRoot first.
        if (path.startsWith(hostRoot)) {
            return CacheUtils.stripScheme(path);
        } else {
            return CacheUtils.stripScheme(CacheUtils.joinUrl(hostRoot, path));
        }
    }
}
