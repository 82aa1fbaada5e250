/*
 * Sets up the offline web cache for a set of plugins at startup and unpacks downloaded update zips
 * afterwards. init reads the stored and current app version codes, resets each plugin's copy-done
 * flag on a first launch or after an app upgrade, and then unpacks the bundled plugin caches
 * through PluginCacheManager. unzipUpdatedPackages is the entry used after a verified download: it
 * clears one plugin's copy-done flag and hands the zip to PluginCacheManager.downloadAndUpdate.
 * All methods are static synchronized, so they share one class-wide lock and never run at the same
 * time.
 */
package com.pingan.anydoor.library.hfcache;

import android.content.Context;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckReplaceListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheDownloadUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheUnzipCacheListener;
import com.pingan.anydoor.library.hfcache.manager.PluginCacheManager;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;

public class HFCacheBootstrap {
    protected final static String logTag = "d";

    /**
     * Version code recorded by an earlier run and the running app's version code; both are filled
     * by init and compared to detect an upgrade.
     */
    static int lastVersionCode = 0;
    static int appVersionCode = 0;
    /**
     * Set to the application package name by init; stays empty until init gets past its guards.
     */
    public static String cacheRootPath ="";
    /**
     * 标示缓存是否初始化
     */
    private static boolean initialized = false;

    /**
     *初始化
     * @param context
     * @param pluginManager
     **/
    public static synchronized void init(Context context,HFCachePluginManager pluginManager, WebView webView,HFCacheUnzipCacheListener unzipCacheListener) {

        Logger.i(logTag,"init UnzipAssets start =======================");
        // A null context and any call after a successful init both return here; the flag is set
        // only at the end, so a call that returned early can be retried.
        if (context == null || initialized)
        {
            Logger.i(logTag,"There is no Context. Is this on the lock screen?");
            return;
        }

        if (pluginManager == null)
        {
            Logger.e(logTag,"cacheMemento is null");
            return;
        }

        //根据包名进行分类
        cacheRootPath = context.getPackageName();
        lastVersionCode = CacheUtils.getLastVersionCode(context);
        appVersionCode = CacheUtils.getAppVersionCode(context);

        //注意 更新时也需要解压一次
        if(appVersionCode > lastVersionCode){
            CacheUtils.setFirstLaunch(context, true);
        }

        /**首次初始化**/
        if(CacheUtils.isFirstLaunch(context)) {
            Logger.i(logTag,"第一次运行离线缓存时进入");
            // Clearing every plugin's copy-done flag makes the following unpack treat each
            // plugin's files as not yet copied.
            ArrayList<HFCachePlugin> plugins = pluginManager.getPlugins();
            if(plugins != null) {
                for (HFCachePlugin plugin : plugins) {
                    CacheUtils.setCopyFileDone(context, plugin.getPluginId(), false);
                }
            }

        }

        //解压应用缓存包
        unzipAppCache(context, pluginManager, webView, unzipCacheListener);

        //标记 初始化成功
        initialized = true;
    }

    //加载更新
    public static synchronized void unzipUpdatedPackages(final Context context,
                                                        final HFCachePluginManager pluginManager,
                                                        final WebView webView,
                                                        final HFCachePlugin plugin,
                                                        final String downloadFileZipPath,
                                                        final boolean increment,
                                                        final boolean forceUpdate,
                                                        final boolean updateType,
                                                        final HFCacheDownloadUpdateListener listener,
                                                        final HFCacheCheckReplaceListener checkReplaceListener){
        Logger.i(logTag,"unzip updated packages start =======================");
        if (context == null){
            Logger.i(logTag,"There is no Context. Is this on the lock screen?");
            // Failure is reported with code -5 only when both the plugin and the listener are
            // non-null.
            reportDownloadFailure(plugin, listener);
            return;
        }

        if (pluginManager == null) {
            Logger.e(logTag, "cacheMemento is null");
            reportDownloadFailure(plugin, listener);
            return;
        }

        //下载完解压
        Logger.i(logTag, " 下载完 zip 包后解压该 zip 包");
        // The flag is cleared before the new zip is handed over, so it no longer reports the
        // earlier copy as complete.
        CacheUtils.setCopyFileDone(context, plugin.getPluginId(), false);

        //解压zip并写Manifest.json
        PluginCacheManager pluginCacheManager = new PluginCacheManager(context,plugin);

        pluginCacheManager.downloadAndUpdate(pluginManager,
                webView,
                plugin.getPluginId(),
                downloadFileZipPath,
                increment,
                forceUpdate,
                updateType,
                listener,
                checkReplaceListener);
    }

    //下载失败
    private synchronized static void reportDownloadFailure(HFCachePlugin plugin, HFCacheDownloadUpdateListener listener){
        if(listener != null && plugin != null){
            listener.onH5UpdateDownloadFailure(plugin.getPluginId(), -5);
        }
    }

    //解压应用缓存包
    private synchronized static void unzipAppCache(Context context, HFCachePluginManager pluginManager, WebView webView,HFCacheUnzipCacheListener unzipCacheListener){
        if (context == null) {
            Logger.e(logTag, "context is null");
            return;
        }
        if (pluginManager == null) {
            Logger.e(logTag, "cacheMemento is null");
            return;
        }
        // Unpacking runs when the plugin set is not cached yet or when HFUpdateManager has flagged
        // a verified download as not yet applied; otherwise the existing cache is kept.
        if(!CacheUtils.isMementoCached(context, pluginManager) || CacheUtils.hasUnAppliedUpdate(context)){
            Logger.i(logTag,"解压应用缓存");
            ArrayList<HFCachePlugin> plugins = pluginManager.getPlugins();
            for(HFCachePlugin plugin:plugins){
                Logger.i(logTag,"解压应用插件 " + plugin.getPluginId() + " 的缓存");
                //解压zip并写Manifest.json
                PluginCacheManager pluginCacheManager = new PluginCacheManager(context,plugin);
                //解压
                pluginCacheManager.unzipCache(pluginManager, webView,unzipCacheListener);
            }
        }
    }
}
