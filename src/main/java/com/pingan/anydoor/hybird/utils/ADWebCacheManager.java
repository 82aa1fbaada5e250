/*
 * Keeps a single HFCache for plugin web content and fills it with per-plugin cache entries.
 * initWebCache creates the cache once and subscribes this instance to EventBus. When a
 * plugin-data-updated event arrives, initPluginCache rebuilds the entries from the standard plugin
 * list, then initializes the cache. It also triggers an update check for plugins that allow zip
 * download. release only unsubscribes from EventBus.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hfcache.HFCache;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class ADWebCacheManager {

    private static final String TAG = "ADWebCacheManager";

    private static final String CACHE_TYPE_Y = "Y";
    private static final String CACHE_TYPE_YN = "YN";
    private static final String CACHE_TYPE_YZIP = "YZIP";

    /**
     * Stays null until initWebCache runs with a non-null context; until then addCachePlugin and
     * the final cache initialization step are silently skipped.
     */
    private HFCache mCache = null;

    private static final String ENCRIPT_KEY = "anydoor_file_key";

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        public static final ADWebCacheManager INSTANCE = new ADWebCacheManager();
    }

    public static ADWebCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initWebCache(Context context, String appId) {
        // The null check makes repeated calls no-ops: the appId of the first successful call is
        // kept, and this instance is not registered with EventBus a second time.
        if (mCache == null && context != null) {
            mCache = new HFCache(appId, context);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 接收插件事件，类型为2时初始化插件缓存
     *
     * @param event
     */
    public void onEventMainThread(PluginBusEvent event) {
        Logger.d(TAG, "receive BusEvent " + event.getType());
        // Any other event type is only logged.
        if (event.getType() == PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED) {
            initPluginCache();
        }
    }

    private void addCachePlugin(HFCachePlugin plugin) {
        if (mCache != null && plugin != null) {
            mCache.addHFCachePlugin(plugin);
        }
    }

    public HFCache getCache() {
        return mCache;
    }

    /**
     * 注册插件
     */
    public void initPluginCache() {

        List<PluginInfo> plugins = ADPluginManager.getStandandPlugins();
        if (plugins == null) {
            return;
        }

        String cacheIndexServerUrl = getURL();
        Logger.d(TAG, " Web cache url = " + cacheIndexServerUrl);
        ArrayList<String> zipPluginIds = new ArrayList<String>();
        for (int i = 0; i < plugins.size(); i++) {
            PluginInfo pluginInfo = plugins.get(i);
            if (pluginInfo == null) {
                continue;
            }
            // equalsIgnoreCase returns false for a null argument, so plugins with no h5Cacheable
            // value are skipped; "yzip" or "Yn" match like their upper-case forms.
            if (CACHE_TYPE_Y.equalsIgnoreCase(pluginInfo.h5Cacheable) ||
                    CACHE_TYPE_YN.equalsIgnoreCase(pluginInfo.h5Cacheable) ||
                    CACHE_TYPE_YZIP.equalsIgnoreCase(pluginInfo.h5Cacheable)) {
                if (CACHE_TYPE_YZIP.equalsIgnoreCase(pluginInfo.h5Cacheable)) {
                    zipPluginIds.add(pluginInfo.pluginUid);
                }

                HFCachePlugin plugin = null;
                // With an empty manifest URL the entry is built without an update server;
                // otherwise both branches build the same entry.
                if (!TextUtils.isEmpty(cacheIndexServerUrl)) {
                    plugin = new HFCachePlugin.Builder(pluginInfo.pluginUid,
                            ENCRIPT_KEY,
                            pluginInfo.h5BaseUrl)
                            .updateServer(cacheIndexServerUrl)
                            .isZipDownloadEnable(CACHE_TYPE_YZIP.equalsIgnoreCase(pluginInfo.h5Cacheable) ? true : false)
                            .build();
                    Logger.d(TAG, " build with url");
                } else {
                    plugin = new HFCachePlugin.Builder(pluginInfo.pluginUid,
                            ENCRIPT_KEY,
                            pluginInfo.h5BaseUrl)
                            .isZipDownloadEnable(CACHE_TYPE_YZIP.equalsIgnoreCase(pluginInfo.h5Cacheable) ? true : false)
                            .build();
                    Logger.d(TAG, " build without url");
                }

                addCachePlugin(plugin);

            }
        }

        // initCache runs only after every entry has been added; the zip update check is requested
        // only when at least one plugin was marked YZIP.
        if (mCache != null) {
            mCache.initCache();
            if (zipPluginIds.size() > 0) {
                mCache.checkUpdate(zipPluginIds, true, true);
            }
        }
    }

    /**
     * 取消事件注册
     */
    public void release() {
        // mCache is left set, so a later initWebCache call will not register this instance again.
        EventBus.getDefault().unregister(this);
    }

    private String getURL() {
        // Only the exact value "prd" selects the production manifest; any other value, including
        // null, selects the other one.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://app-cms.example/dmz/aopcore_dmz/manifest.mf";
        } else {
            return "http://203.0.113.140:13080/dmz/aopcore_dmz/manifest.mf";
        }
    }
}
