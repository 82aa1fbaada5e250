/*
 * Keeps an in-memory list of cache plugins, finds them by plugin id or by matching a URL against
 * each plugin's host webroot, and lazily builds one PluginCacheManager per plugin id, kept in a
 * map for later calls. Adding a plugin replaces any stored plugin with the same id. Methods that
 * change the list or the cache flag are synchronized, while the lookups are not. The current and
 * previous plugins are read from the HFCache given to the constructor.
 */
package com.pingan.anydoor.library.hfcache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pingan.anydoor.library.hfcache.manager.PluginCacheManager;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class HFCachePluginManager
{
    private final static String TAG = "a";
    private ArrayList<HFCachePlugin> plugins = null;
    private HashMap<String, PluginCacheManager> pluginManagers = null;
    private Context context = null;
    private HFCache hfCache = null;
    
    private boolean cacheEnabled=false;
    
    /**
     * 构造函数
     * 
     * @param cxt Context
     */
    public HFCachePluginManager(Context cxt, HFCache hfCache) {
        // When either argument is null, only an error is logged: every field keeps its null
        // default and cacheEnabled stays false.
        if (cxt != null && hfCache != null) {
            context = cxt;
            this.hfCache = hfCache;
            plugins = new ArrayList<HFCachePlugin>();
            pluginManagers = new HashMap<String, PluginCacheManager>();
            // Caching is switched on only from API 11 (Honeycomb) upward; setCacheEnabled can
            // change this later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            	setCacheEnabled(true);
            else
            	setCacheEnabled(false);
        } else {
            Logger.e(TAG, "Context is null");
        }
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
    
    public synchronized void setCacheEnabled(boolean isCacheEnabled) {
        this.cacheEnabled = isCacheEnabled;
    }

    /**
     * 获取插件列表
     * 
     * @return ArrayList<HFPlugin> 所有插件列表
     */
    public ArrayList<HFCachePlugin> getPlugins()
    {
        // The list is recreated after clearPlugins sets it to null, so callers never get null
        // here.
        if (null == plugins)
            plugins = new ArrayList<HFCachePlugin>();

        return plugins;
    }

    /**
     * 添加插件
     * 
     * @param hfPlugin 指定插件
     */
    public synchronized void addPlugin(HFCachePlugin hfPlugin)
    {
        if (hfPlugin == null) {
            Logger.e(TAG, "null == hfPlugin");
            return;
        }

        // 判断列表是否存在次插件,如果筛选出来的插件不为空,则删除.
        if (null == plugins)
            plugins = new ArrayList<HFCachePlugin>();

        HFCachePlugin oldHFPlugin = null;
        // Every stored plugin must have a non-null id, because equals is called on it. If several
        // match, the last one found is the one removed.
        for (HFCachePlugin plugin : plugins) {
            if (plugin.getPluginId().equals(hfPlugin.getPluginId())) {
                oldHFPlugin = plugin;
            }
        }

        if (null != oldHFPlugin)
        {
            plugins.remove(oldHFPlugin);
        }

        // This runs for every added plugin, including one that replaces an older entry with the
        // same id.
        CacheUtils.setCopyFileDone(context, hfPlugin.getPluginId(), true);

        // A replacement is appended at the end rather than put back in its old position, which
        // affects the first-match order used by findPluginByWebroot.
        if (null != plugins)
            plugins.add(hfPlugin);
    }

    /**
     * 删除插件
     * 
     * @param hfPlugin 指定插件
     */
    public synchronized void removePlugin(HFCachePlugin hfPlugin)
    {
        // 1、判空
        if (hfPlugin == null) {
            Logger.e(TAG, "null == hfPlugin");
            return;
        }

        // 2、判断该插件是否已经存在
        if (null != plugins && plugins.contains(hfPlugin))
            plugins.remove(hfPlugin);
    }

    /**
     * 查找插件(根据webRoot)
     * 
     * @param uri 查找uri
     * @return HFPlugin plugin
     */
    public HFCachePlugin findPluginByWebroot(String uri)
    {
        // 1、判空
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        // 2、遍历插件信息列表
        HFCachePlugin returnPlugin = null;
        // The first plugin in list order whose non-empty webroot CacheUtils.urlStartsWith accepts
        // is returned. If webroots overlap, the plugin added earlier wins.
        if (null != plugins && plugins.size() > 0) {
            for (HFCachePlugin plugin : plugins) {
                if (null == plugin) {
                    continue;
                }
                String webRoot = plugin.getHostWebroot();
                if (TextUtils.isEmpty(webRoot)) {
                    continue;
                }
                if (CacheUtils.urlStartsWith(uri, webRoot)) {
                    returnPlugin = plugin;
                    break;
                }
            }
            return returnPlugin;
        }
        return null;
    }

    /**
     * 查找插件(根据pluginId)
     * 
     * @param pluginId 插件id
     * @return HFPlugin plugin
     */
    public HFCachePlugin findPluginById(String pluginId)
    {
        // 1、判空
        if (TextUtils.isEmpty(pluginId)) {
            return null;
        }

        // 2、遍历插件信息列表
        HFCachePlugin returnPlugin = null;
        // Null plugins and plugins with empty ids are skipped, and the first equal id wins.
        if (null != plugins && plugins.size() > 0) {
            for (HFCachePlugin plugin : plugins) {
                if (null == plugin) {
                    continue;
                }

                String pluginIdValue = plugin.getPluginId();
                if (TextUtils.isEmpty(pluginIdValue)) {
                    continue;
                }
                if (pluginIdValue.equals(pluginId)) {
                    returnPlugin = plugin;
                    break;
                }
            }
            return returnPlugin;
        }
        return null;
    }

    /**
     * 获取所有插件ID列表
     * 
     * @return ArrayList<String> 所有插件ID的列表
     */
    public ArrayList<String> getPluginIds()
    {
        ArrayList<String> pluginIds = new ArrayList<String>();
        if (null != plugins && plugins.size() > 0)
        {
            // Null entries are skipped, but a plugin whose id is null still adds a null to the
            // result.
            for (HFCachePlugin plugin : plugins) {
                if (null == plugin) {
                    continue;
                }

                pluginIds.add(plugin.getPluginId());
            }
        }
        return pluginIds;
    }

    /**
     * 设置插件为已经更新
     * 
     * @param pluginId 指定插件号
     * @param isUpdated 是否更新标志变量
     */
    public synchronized void setPluginUpdated(String pluginId, boolean isUpdated)
    {
        if (TextUtils.isEmpty(pluginId))
            return;

        if (null != plugins && plugins.size() > 0)
        {
            // Only the first plugin with a matching id is updated. An unknown id changes nothing.
            for (HFCachePlugin plugin : plugins) {
                if (null == plugin) {
                    continue;
                }

                String pluginIdValue = plugin.getPluginId();
                if (TextUtils.isEmpty(pluginIdValue)) {
                    continue;
                }
                if (pluginIdValue.equals(pluginId)) {
                    plugin.setIsUpdated(isUpdated);
                    break;
                }
            }
            return;
        }
    }

    /**
     * 获取某插件的管理类
     * 
     * @param pluginId 插件号
     * @return PluginCacheManager 插件的管理类
     */
    public PluginCacheManager getPluginManager(String pluginId)
    {
        PluginCacheManager plugMana = null;
        // 1、判空
        if (TextUtils.isEmpty(pluginId)) {
            return plugMana;
        }

        // 2、判断插件管理器组管理器列表中是否存在
        if (!pluginManagers.containsKey(pluginId)) {
            // 2.1、获取新插件
            HFCachePlugin targetPlugin = findPluginById(pluginId);
            if (null == targetPlugin) {
                return null;
            }

            // 2.2、创建插件管理器并保存
            plugMana = new PluginCacheManager(context, targetPlugin);
            pluginManagers.put(pluginId, plugMana);
        }
        else
        {
            plugMana = pluginManagers.get(pluginId);
        }

        return plugMana;
    }

    /**
     * 清空缓存插件类
     */
    public void clearPlugins()
    {
        if (null != plugins) {
            for (int index = 0; index < plugins.size(); index++) {
                plugins.remove(index);
            }
        }
        // After this, getPlugins and addPlugin create a fresh empty list on their next call.
        plugins = null;
    }

    /**
     * 获取当前缓存插件对象
     * 
     * @return HFPlugin 当前缓存插件对象(为空,说明该url地址不需要缓存处理,或者没有初始化插件)
     */
    public HFCachePlugin getCurrentPlugin()
    {
        // This is delegated to the HFCache passed in at construction; this class keeps no copy of
        // it.
        return hfCache.getHFPlugin();
    }
    
    /**
     * 获取先前缓存插件对象
     *
     * @return HFPlugin 先前缓存插件对象
     */
    public HFCachePlugin getPreviousPlugin()
    {
        return hfCache.getPrePlugin();
    }
}
