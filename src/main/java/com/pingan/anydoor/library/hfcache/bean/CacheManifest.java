/*
 * Holds a parsed update manifest and filters its plugins by config type.
 */
package com.pingan.anydoor.library.hfcache.bean;

import java.util.ArrayList;
import java.util.List;

public class CacheManifest {

    public String appId;
    public String appVersion;
    public ArrayList<CachePlugin> plugins;
    public int resultCode;

    /**
     * Returns null when plugins is null and a new empty list when it is empty. Type 0 matches
     * plugins with no configs or config type 0, a negative type copies all, and a positive type
     * matches only that exact type, so type 2 skips plugins without configs.
     */
    public List<CachePlugin> getPluginsByType(int type) {
        if (plugins == null) {
            return null;
        }
        if (plugins.isEmpty()) {
            return new ArrayList<>();
        }
        List<CachePlugin> result;
        if (type == 0) {
            result = new ArrayList<>();
            for (CachePlugin plugin : plugins) {
                if (plugin.configs == null) {
                    result.add(plugin);
                } else if (plugin.configs.type == 0) {
                    result.add(plugin);
                }
            }
        } else if (type < 0) {
            result = new ArrayList<>(plugins);
        } else {
            result = new ArrayList<>();
            for (CachePlugin plugin : plugins) {
                if (plugin.configs != null && plugin.configs.type == type) {
                    result.add(plugin);
                }
            }
        }
        return result;
    }
}
