/*
 * Checks a remote manifest for plugin updates, downloads the resulting zip packages and passes
 * verified zips to HFCacheBootstrap for unpacking. fetchManifest adds the requested plugins to a
 * shared pending list, groups every pending plugin by its update server and posts one manifest
 * request per server; each response goes to parse, which reports check results through
 * checkPlugins or starts downloads through downloadPlugins. downloadUpdate validates one plugin's
 * stored raw info, records a progress entry and starts the zip download, whose callback checks the
 * MD5, writes the plugin manifest and triggers the unzip. The listeners, pending list and progress
 * map live on the single instance from getInstance, and most methods lock on it.
 */
package com.pingan.anydoor.library.hfcache.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.CacheUtils;
import com.pingan.anydoor.library.hfcache.HFCache;
import com.pingan.anydoor.library.hfcache.HFCacheBootstrap;
import com.pingan.anydoor.library.hfcache.HFCachePluginManager;
import com.pingan.anydoor.library.hfcache.api.ManifestApi;
import com.pingan.anydoor.library.hfcache.uuid.UuidProvider;
import com.pingan.anydoor.library.hfcache.bean.CacheManifest;
import com.pingan.anydoor.library.hfcache.bean.CachePlugin;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckReplaceListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheDownloadUpdateListener;
import com.pingan.anydoor.library.hfcache.model.ExtraInfo;
import com.pingan.anydoor.library.hfcache.model.FetchManifest;
import com.pingan.anydoor.library.hfcache.model.FetchManifestPlugin;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hfcache.model.PluginDownloadProgress;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.HFFileUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HFUpdateManager {

    private static HFUpdateManager instance;
    /**
     * The log tag is HFCache's simple name, so these log lines share that class's tag.
     */
    private static final String logTag = HFCache.class.getSimpleName();

    private HFCacheCheckUpdateListener checkUpdateListener;
    private HFCacheDownloadUpdateListener downloadUpdateListener;
    private HFCacheCheckReplaceListener checkReplaceListener;


    private String baseUrl = "";

    /**
     * Plugins awaiting a check or download; fetchManifest adds each plugin id at most once, while
     * downloads, download failures and removeFetchingPlugin take entries out. getPluginList hands
     * out this same list.
     */
    private ArrayList<FetchManifestPlugin> fetchingPlugins = new ArrayList<>();

    /**
     * Download progress per plugin id; downloadUpdate puts a fresh entry each time it starts a
     * download, and entries stay after the download ends.
     */
    private HashMap<String, PluginDownloadProgress> downloadProgressMap = new HashMap<>();


    private HFUpdateManager() {
    }

    /**
     * Lazily creates the single instance; the static lock keeps two concurrent first calls from
     * creating two.
     */
    public static synchronized HFUpdateManager getInstance() {

        if (instance == null) {
            instance = new HFUpdateManager();
        }

        return instance;
    }

    /*检测更新回调*/
    public synchronized void setCheckUpdateListener(HFCacheCheckUpdateListener listener) {
        this.checkUpdateListener = listener;
    }

    /*下载更新回调*/
    public synchronized void setDownloadUpdateListener(HFCacheDownloadUpdateListener listener) {
        this.downloadUpdateListener = listener;
    }

    /*覆盖更新回调*/
    public synchronized void setCheckReplaceListener(HFCacheCheckReplaceListener listener) {
        this.checkReplaceListener = listener;
    }

    /***
     * 多个plugin同时获取时的 批处理逻辑
     * 此接口供外部调用 用来完成多个plugin更新检查
     * @param fetchingPlugins
     * @param appID
     */
    public synchronized void fetchManifest(final Context context,
                                           final HFCachePluginManager pluginManager,
                                           final WebView webView,
                                           ArrayList<FetchManifestPlugin> fetchingPlugins,
                                           String appID,
                                           final boolean forceUpdate,
                                           final boolean updateType) {

        // A null or empty request or a missing plugin manager ends the batch at once: each given
        // plugin gets a -5 check failure, then the finish callback fires once.
        if (fetchingPlugins == null || fetchingPlugins.size() == 0 || pluginManager == null) {

            if (checkUpdateListener != null) {
                if (fetchingPlugins != null) {
                    for (FetchManifestPlugin plugin : fetchingPlugins) {
                        checkUpdateListener.onH5UpdateCheckFailure(plugin.pluginId, -5);
                    }
                }
                checkUpdateListener.onH5CheckUpdateFinish();
            }

            return;
        }

        //防止重复请求相同的plugin
        boolean isContainPlugin;
        // Merges the request into the pending list by plugin id; the inner loop also sees entries
        // added earlier in this loop, so an id repeated within the request is added only once.
        for (FetchManifestPlugin f1 : fetchingPlugins) {
            isContainPlugin = false;
            for (FetchManifestPlugin f2 : this.fetchingPlugins) {
                if (f1.pluginId.equals(f2.pluginId)) {
                    isContainPlugin = true;
                }
            }
            if (!isContainPlugin) {
                this.fetchingPlugins.add(f1);
            }
        }

        // Without a network only the plugins of this request are reported as failed with -5; the
        // entries just merged stay pending.
        if (!HFDeviceUtils.isNetworkAvailable(context)) {
            if (checkUpdateListener != null) {
                for (FetchManifestPlugin plugin : fetchingPlugins) {
                    checkUpdateListener.onH5UpdateCheckFailure(plugin.pluginId, -5);
                }
                checkUpdateListener.onH5CheckUpdateFinish();
            }
            return;
        }

        //根据更新服可以将不同的plugin进行分类
        HashMap<String, ArrayList<FetchManifestPlugin>> pluginsMap = new HashMap<>();
        String server;

        //遍历拼接 可能相同类别服务的plugin
        for (FetchManifestPlugin manifestPlugin : this.fetchingPlugins) {
            pluginManager.setPluginUpdated(manifestPlugin.pluginId, false);
            HFCachePlugin responsePlugin = pluginManager.findPluginById(manifestPlugin.pluginId);
            if (responsePlugin != null) {
                server = responsePlugin.getUpdateServer();
                if (server == null || TextUtils.isEmpty(server)) {
                    continue;
                }
                ArrayList<FetchManifestPlugin> plugins = new ArrayList<>();
                // Groups by update server URL, e.g. plugins A and B on server S and C on server T
                // give two lists and so two POSTs.
                if (pluginsMap.containsKey(server)) {
                    plugins = pluginsMap.get(server);
                }
                plugins.add(manifestPlugin);
                pluginsMap.put(responsePlugin.getUpdateServer(), plugins);
            }
        }

        final ExtraInfo extraInfo = new ExtraInfo();

        // The same device info, with the stored random UUID as imei, is shared by every request of
        // this call.
        extraInfo.imei = UuidProvider.getUuid(context);

        extraInfo.os = "Android";
        extraInfo.systemVersion = HFDeviceUtils.getSystemVersion(context);
        extraInfo.model = HFDeviceUtils.getModel(context);

        for (Map.Entry<String, ArrayList<FetchManifestPlugin>> stringArrayListEntry : pluginsMap.entrySet()) {
            final ArrayList<FetchManifestPlugin> plugins = pluginsMap.get(stringArrayListEntry.getKey());
            final FetchManifest request = new FetchManifest();
            // The request id is the current time in milliseconds as text; if reading the version
            // name throws, appVersion is sent unset.
            request.requestId = "" + System.currentTimeMillis();
            request.appId = appID;
            request.extraInfo = extraInfo;
            try {
                request.appVersion = HFAppUtils.getVersionName(context);
            } catch (Exception e) {
            }
            request.plugins = plugins;

            try {
                Logger.i(logTag, "" + request.toString());
                // The server key is passed as the full POST URL through ManifestApi's @Url
                // parameter.
                NetAPI.getInstance().sendRequest(
                        NetAPI.getInstance().create(ManifestApi.class)
                                .postManifest(stringArrayListEntry.getKey(), request),
                        new INetCallback() {
                            @Override
                            public void onSuccess(Object responseResult) {
                                // The response is cast to String and parsed with the flags,
                                // context, manager and WebView captured from this call.
                                parseResponse((String) responseResult);
                            }

                            public void parseResponse(String response) {
                                parse(response, forceUpdate, updateType, context, pluginManager, webView);
                            }

                            // A failed request reports its error code for every plugin of this
                            // server's group and then fires the finish callback, so with two
                            // servers the finish callback can fire once per group.
                            @Override
                            public void onFailed(int code, String msg) {
                                // 获取插件更新信息失败
                                if (checkUpdateListener != null) {
                                    for (FetchManifestPlugin plugin : plugins) {
                                        checkUpdateListener.onH5UpdateCheckFailure(plugin.pluginId, code);
                                    }
                                    checkUpdateListener.onH5CheckUpdateFinish();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    //解析返回的Json数据 并解析对相应数据进行处理
    public synchronized void parse(String json,
                                   final boolean forceUpdate,
                                   final boolean updateType,
                                   Context context,
                                   HFCachePluginManager pluginManager,
                                   WebView webView) {

        // A null context or manager, empty JSON, unparseable JSON, or a manifest with no plugins
        // all return without any callback.
        if (context == null)
            return;

        if (pluginManager == null)
            return;

        if (TextUtils.isEmpty(json))
            return;

        CacheManifest manifest = null;
        try {
            manifest = CacheUtils.parseCacheManifest(json);
        } catch (Exception e) {
            Logger.e("解析Manifest错误：" + e.getLocalizedMessage());
            return;
        }

        //检查manifest返回插件列表
        if (manifest != null && manifest.plugins != null && !manifest.plugins.isEmpty()) {

            // A manifest-level result code of 21 skips the per-plugin check and downloads every
            // listed plugin at once; any other non-zero code is dropped without callbacks.
            if(manifest.resultCode == 21){
                downloadPlugins(manifest.plugins, forceUpdate, updateType, context, pluginManager, webView);
                return;
            }else if (manifest.resultCode != 0) {
                // manifest.json 请求返回错误码
                return;
            }else{

                // With code 0, each plugin's check result is reported and it is marked as checked;
                // downloads follow only when updateType is true.
                checkPlugins(manifest.plugins, context, pluginManager);

                for(CachePlugin plugin: manifest.plugins) {
                    // 插件检查更新完成
                    CacheUtils.setHasCheckedUpdate(context, plugin.id, true);
                }

                if(checkUpdateListener != null){
                    checkUpdateListener.onH5CheckUpdateFinish();
                }

                if (updateType) {
                    downloadPlugins(manifest.plugins, forceUpdate, updateType, context, pluginManager, webView);
                }

            }

        }

    }


    /**
     * 单个 plugin 手动下载
     *
     * @param pluginID
     */
    public void downloadUpdate(String pluginID,
                               final boolean forceUpdate,
                               final boolean updateType,
                               Context context, HFCachePluginManager pluginManager, WebView webView) {

        // A plugin counts as load-direct when it is the one currently shown or when zip download
        // is disabled for it.
        final HFCachePlugin currentPlugin = pluginManager.getCurrentPlugin();
        boolean needLoadDirect = false;
        final HFCachePlugin plugin = pluginManager.findPluginById(pluginID);
        // An unknown id is reported with an empty plugin id and code -1.
        if (plugin == null) {
            if (downloadUpdateListener != null) {
                downloadUpdateListener.onH5UpdateDownloadFailure("", -1);
            }
            return;
        }
        boolean isLocalWebRoot = CacheUtils.isLocalUrl(plugin.getHostWebroot());

        //要下载MANIFEST的plugin是否是当前显示的plugin
        if (currentPlugin != null) {
            if (pluginID.equals(currentPlugin.getPluginId())) {
                needLoadDirect = true;
            }
        }

        if (!plugin.isZipDownloadEnable()) {
            needLoadDirect = true;
        }

        // The stored raw info must carry a version; without it the download fails with -5.
        CachePlugin tmpPlugin = plugin.tempRawInfo(context);
        if (tmpPlugin == null || TextUtils.isEmpty(tmpPlugin.version)) {
            if (downloadUpdateListener != null) {
                downloadUpdateListener.onH5UpdateDownloadFailure(pluginID, -5);
            }
            return;
        }

        // The online-only branch needs a remote web root and disabled zip download, so e.g. the
        // currently shown plugin with zip download enabled falls through and is still downloaded.
        // Here writePluginManifest writes the live manifest rather than the temp file, since
        // neither of its temp-file conditions holds.
        if (needLoadDirect || tmpPlugin.loadDirect) {
            if (!isLocalWebRoot && !plugin.isZipDownloadEnable()) {
                // 直接走在线，不下载该包
                tmpPlugin.loadDirect = true;

                //用存放离线包的资源路径
                writePluginManifest(tmpPlugin, context, pluginManager);

                removeFetchingPlugin(pluginID);
                if (downloadUpdateListener != null) {
                    downloadUpdateListener.onH5UpdateDownloadFailure(pluginID, -15);
                }
                return;
            }
        }

        //判断包大小是否超过设置大小
        if (tmpPlugin.size > plugin.getPkgSizeLimit() * 1024) {
            if (downloadUpdateListener != null) {
                downloadUpdateListener.onH5UpdateDownloadFailure(pluginID, -10);
            }
            return;
        }

        // The plugin cache root must already exist; it is not created here.
        File zipTemp = HFAnydoorUtils.getPluginRootCacheDir(context);
        if (!zipTemp.exists()) {
            if (downloadUpdateListener != null) {
                downloadUpdateListener.onH5UpdateDownloadFailure(pluginID, -5);
            }
            return;
        }



        // A fresh progress entry replaces any earlier one for this id, so progress restarts at
        // zero.
        PluginDownloadProgress pluginDownloadProgress = new PluginDownloadProgress();
        //初始化
        pluginDownloadProgress.setBytesWritten(0L);
        pluginDownloadProgress.setDownloadNum(0);
        pluginDownloadProgress.setTotalSize(tmpPlugin.size);
        downloadProgressMap.put(pluginID, pluginDownloadProgress);

        downloadPluginZip(context, pluginManager, webView, plugin, forceUpdate, updateType, zipTemp, pluginDownloadProgress);
        // Runs right after the download is started, so the plugin leaves the pending list while
        // its zip may still be downloading.
        removeFetchingPlugin(pluginID);
    }

    /**
     * 逐个下载列表中插件的更新包
     *
     * @param plugins
     * @param context
     * @param pluginManager
     */
    private synchronized void downloadPlugins(ArrayList<CachePlugin> plugins,
                                              final boolean forceUpdate,
                                              final boolean updateType,
                                              Context context, HFCachePluginManager pluginManager,
                                              WebView webView) {

        if (context == null)
            return;

        if (pluginManager == null)
            return;

        if (plugins == null)
            return;

        // Each listed plugin goes through downloadUpdate in list order; the second removal has no
        // effect when downloadUpdate already removed the id.
        for (int i = 0; i < plugins.size(); i++) {
            CachePlugin plugin = plugins.get(i);
            if (plugin != null) {
                downloadUpdate(plugin.id, forceUpdate, updateType, context, pluginManager, webView);
                //移除包的检查等待状态
                removeFetchingPlugin(plugin.id);
            }
        }
    }

    private void downloadPluginZip(final Context context, final HFCachePluginManager pluginManager,
                                   final WebView webView, final HFCachePlugin plugin,
                                   final boolean forceUpdate, final boolean updateType,
                                   final File zipTemp, final PluginDownloadProgress pluginDownloadProgress){
        // Re-reads the stored raw info that downloadUpdate has already checked for a version.
        final CachePlugin tmpPlugin = plugin.tempRawInfo(context);
        final String downloadUrl = tmpPlugin.downloadURL;
        // The zip file name is the last path segment of the download URL; an empty one is reported
        // with -20.
        String zipFileName = CacheUtils.getLastPathSegment(downloadUrl);
        final String zipChecksum = tmpPlugin.checksum;
        if (zipFileName == null || TextUtils.isEmpty(zipFileName)) {
            Logger.d(logTag, plugin.getPluginId() + "不存在包下载地址");

            if (downloadUpdateListener != null) {
                downloadUpdateListener.onH5UpdateDownloadFailure(tmpPlugin.id, -20);
            }
            return;
        }

        // The zip is saved under the plugin cache root, e.g. root /x and a URL ending in /a/p1.zip
        // give /x/p1.zip.
        String zipFilePath = zipTemp.getAbsolutePath() + File.separator + zipFileName;
        File zipFile = new File(zipFilePath);
        if (!zipFile.getParentFile().isDirectory()) {
            // If the directory cannot be created the method returns without any callback.
            if (!zipFile.getParentFile().mkdirs())
                return;
        }

        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean done) {
                // Stores bytes written so getPluginDownloadProgress can compute the fraction.
                pluginDownloadProgress.setBytesWritten(bytesWritten);

                if (downloadUpdateListener != null) {
                    downloadUpdateListener.onH5UpdateDownloadProgress(plugin.getPluginId(), bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(Object f) {
                if (f == null)
                    return;
                File file = (File) f;

                //进行包校验
                Logger.i(logTag, downloadUrl + "下载成功");

                String fileMd5 = CacheUtils.getFileMd5(file.getAbsolutePath());
                // Only a zip whose MD5 equals the manifest checksum is used: its download count
                // rises, the manifest is written, the zip is unpacked and the unapplied-update
                // flag is set so unzipAppCache runs on a later init. A mismatch is only logged and
                // no listener is told.
                if (fileMd5 != null && fileMd5.equals(zipChecksum)) {
                    Logger.i(logTag, file.getAbsolutePath() + "文件校验成功");
                    pluginDownloadProgress.setDownloadNum(pluginDownloadProgress.getDownloadNum() + 1);
                    writePluginManifest(tmpPlugin, context, pluginManager);
                    Logger.i(logTag, "解压zip包" + file.getAbsolutePath());

                    // Hands over the shared download listener and no replace listener.
                    HFCacheBootstrap.unzipUpdatedPackages(context, pluginManager, webView, plugin, file.getAbsolutePath(), tmpPlugin.increment, forceUpdate, updateType, downloadUpdateListener, null);

                    CacheUtils.setHasUnAppliedUpdate(context, true);

                } else {
                    Logger.i(logTag, file.getAbsolutePath() + "文件校验失败" + " (manifest: " + zipChecksum + "; local: " + fileMd5 + ")");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger.d(logTag, downloadUrl + "下载失败:" + code);
                if (downloadUpdateListener != null) {
                    downloadUpdateListener.onH5UpdateDownloadFailure(tmpPlugin.id, code);
                }

                // Deletes the plugin's "<id>_tmp" cache directory, then drops the plugin from the
                // pending list the same way removeFetchingPlugin does.
                String zipTemp = HFAnydoorUtils.getPluginCacheDir(context, tmpPlugin.id + "_tmp").getAbsolutePath();
                HFFileUtils.delete(zipTemp);

                int removePluginIndex = -1;
                for (int i = 0; i < fetchingPlugins.size(); i++) {
                    if (fetchingPlugins.get(i).pluginId.equals(tmpPlugin.id)) {
                        removePluginIndex = i;
                    }
                }
                if (removePluginIndex >= 0)
                    fetchingPlugins.remove(removePluginIndex);
            }
        };

        DowanloadNetManager.download(downloadUrl, zipFile, listener);
    }

    /**
     * 删除等待获取更新的插件
     *
     * @param pluginId
     */
    private synchronized void removeFetchingPlugin(String pluginId) {
        // Only the last entry with this id is removed; since fetchManifest adds each id once, it
        // is the only one. An id not in the list changes nothing.
        int removePluginIndex = -1;
        for (int i = 0; i < fetchingPlugins.size(); i++) {
            if (fetchingPlugins.get(i).pluginId.equals(pluginId)) {
                removePluginIndex = i;
            }
        }
        if (removePluginIndex >= 0)
            fetchingPlugins.remove(removePluginIndex);
    }

    /**
     * 检查所有 更新的插件
     * 设置 即时加载标志
     */
    private synchronized void checkPlugins(ArrayList<CachePlugin> plugins, Context context, HFCachePluginManager pluginManager) {
        if (context == null)
            return;

        if (pluginManager == null)
            return;

        if (plugins == null)
            return;

        // Per plugin: an id unknown locally, result code 21 or a null file list reports no update
        // and marks the plugin updated; a file list with a non-zero code reports a check failure
        // with that code and marks it updated.
        for (int i = 0; i < plugins.size(); i++) {
            CachePlugin plugin = plugins.get(i);
            if (plugin != null) {

                if (pluginManager.findPluginById(plugin.id) != null) {

                    //Manifest.json 插件无更新
                    if (plugin.resultCode != 21) {
                        if (plugin.files != null) {
                            if (plugin.resultCode != 0) {

                                if (checkUpdateListener != null) {
                                    checkUpdateListener.onH5UpdateCheckFailure(plugin.id, plugin.resultCode);
                                }

                                pluginManager.setPluginUpdated(plugin.id, true);

                            } else {
                                if (checkUpdateListener != null) {
                                    checkUpdateListener.onHasH5Update(plugin.id, plugin.version, plugin.size, plugin.description, plugin.priority);
                                }

                                writePluginManifest(plugin, context, pluginManager);
                            }
                        } else {
                            if (checkUpdateListener != null) {
                                checkUpdateListener.onNoH5Update(plugin.id);
                            }

                            pluginManager.setPluginUpdated(plugin.id, true);
                        }

                    } else {
                        if (checkUpdateListener != null) {
                            checkUpdateListener.onNoH5Update(plugin.id);
                        }

                        pluginManager.setPluginUpdated(plugin.id, true);
                    }
                } else {
                    if (checkUpdateListener != null) {
                        checkUpdateListener.onNoH5Update(plugin.id);
                    }

                    pluginManager.setPluginUpdated(plugin.id, true);
                }
            }
        }
    }

    // 将插件信息写入 Manifest 文件（本地地址或允许下载 zip 时写入临时文件）
    private synchronized void writePluginManifest(CachePlugin plugin, Context context, HFCachePluginManager pluginCacheManager) {
        if (context == null)
            return;

        if (pluginCacheManager == null)
            return;

        if (plugin == null)
            return;

        // Plugins unknown to the manager are skipped.
        HFCachePlugin cachePlugin = pluginCacheManager.findPluginById(plugin.id);
        if (cachePlugin == null)
            return;

        final File localManifest = CacheUtils.getManifestFile(context, cachePlugin);

        // A local web root or enabled zip download sends the manifest to the temp file; otherwise
        // it replaces the live manifest at once.
        boolean writeToTmpFile = CacheUtils.isLocalUrl(cachePlugin.getHostWebroot()) || cachePlugin.isZipDownloadEnable();

        final File output = writeToTmpFile ? CacheUtils.getManifestTmpFile(context, cachePlugin) : localManifest;
        CacheUtils.writeManifest(plugin, cachePlugin, output);
    }


    public float getPluginDownloadProgress(String pluginID) {
        // Returns bytes written over total size, e.g. 512 of 2048 gives 0.25, or -1 for an id that
        // never started a download; a total size of 0 gives a non-finite float.
        if (downloadProgressMap.containsKey(pluginID)) {
            PluginDownloadProgress progress = downloadProgressMap.get(pluginID);
            return (float) (progress.getBytesWritten() * 1.0 / progress.getTotalSize());
        }

        return -1.0F;
    }

    /**
     * Returns the pending list itself, so changes made through it affect later checks and
     * removals.
     */
    public ArrayList<FetchManifestPlugin> getPluginList() {
        return fetchingPlugins;
    }

}
