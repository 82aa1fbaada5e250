/*
 * Prepares and updates the on-disk web cache of the one plugin bound at construction, with all
 * file work run in AsyncTasks. unzipCache starts UnzipCacheTask, which calls initPluginCache once
 * per plugin until CacheUtils records that plugin's copy as done. initPluginCache copies the
 * manifest from assets on first launch, compares the decrypted manifest versions, unzips a zip
 * into either the temp dir or the cache dir, and then calls replaceCache to move the temp contents
 * into the cache. downloadAndUpdate starts DownloadUpdateTask, which unzips a downloaded file into
 * the temp dir and can swap it in through replaceCache and replaceManifest. getCachePath maps a
 * URL under the plugin's webroot to a file inside its cache dir.
 */
package com.pingan.anydoor.library.hfcache.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.CacheUtils;
import com.pingan.anydoor.library.hfcache.HFCachePluginManager;
import com.pingan.anydoor.library.hfcache.bean.CachePlugin;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckReplaceListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheDownloadUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheUnzipCacheListener;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFFileUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds one Context and one bound plugin for its whole life, and keeps its progress in CacheUtils
 * flags: copy done per plugin, first launch, unapplied update and last version code.
 */
public class PluginCacheManager {
    private static final String TAG = "a";

    /**
     * Used by every method and both tasks; initPluginCache reads this field and its own context
     * parameter side by side.
     */
    private Context context;
    /**
     * Used by UnzipCacheTask, initPluginCache, parseManifestVersion (for the decryption key) and
     * getCachePath; DownloadUpdateTask and replaceCache instead work on the pluginId they are
     * given.
     */
    private HFCachePlugin plugin;

    //绑定插件 便于引用插件的webroot等属性
    public PluginCacheManager(Context context, HFCachePlugin plugin) {
        this.plugin = plugin;
        this.context = context;
    }

    /**
     * A null context or memento is only logged, so the listener gets no callback in that case;
     * otherwise the work runs on AsyncTask's background thread.
     */
    public void unzipCache(HFCachePluginManager cacheMemento,
                           WebView webView, HFCacheUnzipCacheListener listener) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        } else if (cacheMemento == null) {
            Logger.e(TAG, "cacheMemento is null");
        } else {
            new UnzipCacheTask(context, cacheMemento, webView, listener).execute();
        }
    }

    /**
     * Non-static inner class, so doInBackground reads the outer bound plugin field rather than a
     * plugin of its own.
     */
    class UnzipCacheTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private HFCachePluginManager cacheMemento;
        private WebView webView;
        private HFCacheUnzipCacheListener listener;
        private ArrayList<HFCachePlugin> plugins; // 插件列表
        private int pluginCount;

        public UnzipCacheTask(Context context, HFCachePluginManager cacheMemento,
                              WebView webView, HFCacheUnzipCacheListener listener) {
            this.context = context;
            this.cacheMemento = cacheMemento;
            // Calls the memento without a null check, so construction relies on unzipCache having
            // already rejected a null cacheMemento.
            this.plugins = cacheMemento.getPlugins();
            if (plugins.isEmpty()) {
                this.pluginCount = 0;
            } else {
                this.pluginCount = plugins.size();
            }
            this.webView = webView;
            this.listener = listener;
        }

        /**
         * 当前插件在清单中的序号值
         */
        private int findPluginIndex() {
            int result = -1;
            if (plugins.isEmpty()) {
                pluginCount = 0;
            } else {
                pluginCount = plugins.size();
            }
            for (int i = 0; i < pluginCount; i++) {
                HFCachePlugin plugin_temp = plugins.get(i);
                if (plugin.getPluginId().equals(plugin_temp.getPluginId())) {// 找到插件
                    result = i;
                    break;
                }
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                Logger.e(TAG, "context is null");
            } else if (cacheMemento == null) {
                Logger.e(TAG, "cacheMemento is null");
            } else if (!CacheUtils.isCopyFileDone(context, plugin.getPluginId())) {
                long t1, t2;
                t1 = System.currentTimeMillis();
                // 返回是 boolean 如果执行失败则需要合理的做接下来的其他操作
                boolean copySuccess = false;
                // Runs initPluginCache synchronously on the background thread; the timing logged
                // below covers the copy and unzip only.
                copySuccess = initPluginCache(context, cacheMemento, webView);
                t2 = System.currentTimeMillis();
                Logger.d("Timing", plugin.getPluginId() + "缓存初始化耗时为：" + (t2 - t1) + "毫秒");
                if (copySuccess) {
                    Logger.d(TAG, "复制文件成功！");
                    if (listener != null) {
                        listener.onUnzipSuccess(plugin.getPluginId());
                    }
                } else {
                    Logger.d(TAG, "复制文件失败！");
                    if (listener != null) {
                        listener.onUnzipFailure(plugin.getPluginId());
                    }
                }
                Logger.d(TAG, "插件" + plugin.getPluginId() + "缓存准备完毕");
                // Set whether or not the copy succeeded, so this task does not retry a failed
                // initialisation on a later run.
                CacheUtils.setCopyFileDone(context, plugin.getPluginId(), true);
                int index = findPluginIndex();
                // Clears the unapplied-update flag only when the bound plugin is the last entry;
                // with 3 plugins and this one at index 2, 2 == 3 - 1 holds, and whether the other
                // plugins have finished is not checked here.
                if (index >= 0 && index == pluginCount - 1) { // 最后一个插件处理完毕
                    CacheUtils.setHasUnAppliedUpdate(context, false);
                }

                //当每个插件都已解压缓存完毕之后
                if (CacheUtils.isMementoCached(context, cacheMemento)) {
                    int versionCode = CacheUtils.getAppVersionCode(context);
                    CacheUtils.setLastVersionCode(context, versionCode);
                    CacheUtils.setFirstLaunch(context, false);
                    // The all-done callback also requires this plugin's own copy to have
                    // succeeded, so it is skipped if the last plugin to finish failed.
                    if (listener != null && copySuccess) {
                        listener.onAllUnzipSuccess();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Reports the failure code synchronously on the caller's thread for a null context or memento;
     * in every other case the callbacks come from the background task.
     */
    public void downloadAndUpdate(HFCachePluginManager cacheMemento, WebView webView,
                                  String pluginId, String zipPath,
                                  boolean autoReload, boolean force,
                                  boolean replace, HFCacheDownloadUpdateListener downloadListener,
                                  HFCacheCheckReplaceListener replaceListener) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            notifyDownloadFailure(pluginId, downloadListener, -5);
        } else if (cacheMemento == null) {
            Logger.e(TAG, "cacheMemento is null");
            notifyDownloadFailure(pluginId, downloadListener, -5);
        } else {
            new DownloadUpdateTask(context, cacheMemento, webView,
                    pluginId, zipPath, autoReload, force,
                    replace, downloadListener, replaceListener).execute();
        }
    }

    /**
     * Works on the passed pluginId and zipPath, not the bound plugin, but still decrypts nothing
     * itself, so it never depends on the bound plugin's key.
     */
    class DownloadUpdateTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private HFCachePluginManager cacheMemento;
        private WebView webView;
        private String pluginId;
        private String zipPath;
        private boolean force;
        private boolean replace;
        private HFCacheDownloadUpdateListener downloadListener;
        private HFCacheCheckReplaceListener replaceListener;

        public DownloadUpdateTask(Context context, HFCachePluginManager cacheMemento,
                                  WebView webView, String pluginId, String zipPath,
                                  boolean autoReload, boolean force, boolean replace,
                                  HFCacheDownloadUpdateListener downloadListener,
                                  HFCacheCheckReplaceListener replaceListener) {
            this.context = context;
            this.pluginId = pluginId;
            this.zipPath = zipPath;
            this.cacheMemento = cacheMemento;
            this.webView = webView;
            this.force = force;
            this.replace = replace;
            this.downloadListener = downloadListener;
            this.replaceListener = replaceListener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                Logger.e(TAG, "context is null");
                notifyDownloadFailure(pluginId, downloadListener, -5);
            } else if (cacheMemento == null) {
                Logger.e(TAG, "cacheMemento is null");
                notifyDownloadFailure(pluginId, downloadListener, -5);
            } else if (!CacheUtils.isCopyFileDone(context, pluginId)) {
                File f = new File(zipPath);
                String dirPath = CacheUtils.getPluginTmpDir(context, pluginId);

                try {
                    // Extracts into the temp dir; unzipPlugin closes the FileInputStream, and a
                    // missing zipPath throws into the catch below, which reports download failure.
                    if (unzipPlugin(new FileInputStream(f), dirPath)) { // 压缩包成功解压到temp目录下
                        Logger.d(TAG, "解压文件" + zipPath + "成功！");
                        // Deletes the downloaded zip only after a successful extraction, so a
                        // failed unzip leaves the file in place.
                        f.delete();

                        // The && short-circuits, so the manifest is swapped only after the cache
                        // folder is replaced; if replaceCache defers because the plugin is on
                        // screen, the replace-failure callback fires even though replaceCache set
                        // the copy-done flag.
                        if (replace) { // 立即启用
                            if (replaceCache(pluginId, cacheMemento, webView, force) &&
                                    replaceManifest(pluginId, cacheMemento)) {
                                CacheUtils.setCopyFileDone(context, pluginId, true);
                                notifyReplaceSuccess(pluginId, replaceListener);
                            } else { // 替换失败
                                notifyReplaceFailure(pluginId, replaceListener, -5);
                            }
                        }
                        // Sent whenever extraction succeeded, whether replace was off, succeeded
                        // or failed.
                        notifyDownloadSuccess(pluginId, downloadListener);
                    } else {
                        Logger.d(TAG, "解压文件" + zipPath + "失败！");
                        notifyDownloadFailure(pluginId, downloadListener, -5);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "复制和替换文件" + zipPath + "失败!");
                    notifyDownloadFailure(pluginId, downloadListener, -5);
                }
            }
            return null;
        }
    }

    /**
     * These four helpers make every listener optional; a null listener just drops the event.
     */
    private void notifyDownloadFailure(String pluginId,
                                       HFCacheDownloadUpdateListener listener, int errorCode) {
        if (listener != null) {
            listener.onH5UpdateDownloadFailure(pluginId, errorCode);
        }
    }

    private void notifyReplaceFailure(String pluginId,
                                      HFCacheCheckReplaceListener listener, int errorCode) {
        if (listener != null) {
            listener.onH5UpdateReplaceFailure(pluginId, errorCode);
        }
    }

    private void notifyDownloadSuccess(String pluginId,
                                       HFCacheDownloadUpdateListener listener) {
        if (listener != null) {
            listener.onH5UpdateDownloadSuccess(pluginId);
        }
    }

    private void notifyReplaceSuccess(String pluginId,
                                      HFCacheCheckReplaceListener listener) {
        if (listener != null) {
            listener.onH5UpdateReplaceSuccess(pluginId);
        }
    }


    /**
     * 初始化插件缓存：首次启动时从 assets 复制 manifest 并解压 zip 包，
     * 否则将已下载的 zip 包解压到临时目录后替换原有缓存
     *
     * @param context
     * @param cacheMemento
     * @param webView
     * @return
     */
    public boolean initPluginCache(Context context, HFCachePluginManager cacheMemento, WebView webView) {
        // Needs the temp dir to exist before anything runs, even when extraction later goes
        // straight into the cache dir; the return value reflects extraction only, not whether the
        // later replace succeeded.
        if (context == null) {
            Logger.e(TAG, "context is null");
            return false;
        } else if (cacheMemento == null) {
            Logger.e(TAG, "cacheMemento is null");
            return false;
        } else {
            Logger.d(TAG, "initPluginCache");
        }

        if (plugin == null)
            return false;

        String cacheDirPath = CacheUtils.getPluginDir(this.context, plugin.getPluginId());
        String tmpDirPath = CacheUtils.getPluginTmpDir(this.context, plugin.getPluginId());
        File cacheDir = new File(cacheDirPath);
        File tmpDir = new File(tmpDirPath);

        // 临时目录不存在
        if (!tmpDir.exists()) {
            // Returning here leaves the manifest and the zip untouched.
            return false;
        }

        String manifestPath = "";

        // 为 true 时解压到临时目录后再替换缓存，为 false 时直接解压到缓存目录
        boolean unzipToTmp = true;

        // 1.复制首次启动的 manifest 文件到缓存目录
        if (CacheUtils.isFirstLaunch(this.context)) {
            // 如果是首次启动
            try {
                AssetManager assetManager = this.context.getAssets();
                String path = "pluginCache" + File.separator + plugin.getManifest();

                Logger.d("首次启动，则需要复制 assets 目录下的 manifest 文件：" + path);

                // -1 means no readable version; readManifestVersion and readAssetManifestVersion
                // return it on any error.
                float curVersion = -1;
                float assetVersion = -1;

                // File.list() returns null when the path is not a directory or cannot be read, and
                // both cases abort.
                if (!cacheDir.exists() || cacheDir.list() == null) {
                    Logger.e(TAG, "错误: 缓存目录不存在, 解压失败");
                    return false;
                }
                String[] files = cacheDir.list();
                // An empty cache dir has nothing to swap out, so the zip is extracted there
                // directly and replaceCache is skipped.
                if (files != null && files.length == 0) {
                    Logger.d(TAG, "缓存目录为空，直接解压到缓存目录");
                    unzipToTmp = false;
                } else {
                    //缓存到 plugindir 已经被解压过
                    File curManifest = CacheUtils.getManifestFile(this.context, plugin);
                    // 获取当前 manifest 的版本号
                    curVersion = readManifestVersion(curManifest);

                    //assets 中的 manifest
                    assetVersion = readAssetManifestVersion(assetManager, path);
                    // For example, cache version 3 and asset version 5 extract to temp and then
                    // replace; 5 and 5, or an unreadable asset manifest, return false; an
                    // unreadable cache manifest deletes the cache dir and extracts directly.
                    if (curVersion != -1) {
                        if (assetVersion == -1) {
                            //当读取 assets 中的 manifest 出现问题，则不复制缓存。
                            Logger.d(TAG, "assets 中的 manifest 文件读取失败，assets 缓存可能不完整。" +
                                    "不复制缓存");
                            return false; //返回 false
                        } else if (curVersion >= assetVersion) {
                            Logger.d(TAG, "缓存目录中的插件版本比 assets 中的新，不复制缓存");
                            return false; // 返回 false
                        } else {
                            unzipToTmp = true;
                        }
                    } else {
                        HFFileUtils.delete(cacheDirPath); //缓存目录存在文件夹，但是清单
                        //文件不存在，所以强制删除缓存目录
                        unzipToTmp = false;
                    }
                }

                // Writes the asset manifest over the cache manifest location, so the version
                // comparison above has to run before this copy.
                InputStream in = assetManager.open(path);

                manifestPath = CacheUtils.getManifestFile(this.context, plugin).getAbsolutePath();
                Logger.i(TAG, "复制插件" + plugin.getPluginId() + "的manifest");
                // Uses the helper's result as the target file; a null result aborts the whole
                // initialisation.
                File oFile = com.pingan.anydoor.library.hfutils.HFFileUtils.newFileWithPath(manifestPath);
                if (oFile == null) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(oFile);
                // Reads the whole asset manifest into memory before writing it out in one call.
                byte buffer[] = com.pingan.anydoor.library.hfutils.HFIOUtils.readAllBytes(in);
                out.write(buffer);
                in.close();
                out.close();
            } catch (Exception e) {
                Logger.d(TAG, "从 assets 复制插件 " + plugin.getPluginId() + " 的 Manifest 文件失败："
                        + "catch " + e);
            }
        }

        String unzipDirPath;
        // Picks the extraction target from the decision above: temp when an older cache must be
        // replaced, the cache dir when it was empty or discarded.
        if (unzipToTmp) {
            unzipDirPath = CacheUtils.getPluginTmpDir(context, plugin.getPluginId());
        } else {
            unzipDirPath = CacheUtils.getPluginDir(context, plugin.getPluginId());
        }
        boolean isCopySuccess = true;
        // 2.解压zip包
        if (!new File(unzipDirPath).exists()) {
            // Extraction never creates the target root, so a missing directory fails here.
            return false;
        }
        try {
            // On first launch the zip comes from assets as pluginCache/<pluginId>.zip; otherwise
            // downloaded zips are looked up in the pluginCache dir.
            if (CacheUtils.isFirstLaunch(context)) {
                // 程序第一次启动，assets内将会存放压缩包
                String zipPath = "pluginCache" + File.separator + plugin.getPluginId() + ".zip";
                Logger.d(TAG, "首次启动，从 assets 目录解压 zip 包: " + zipPath);
                isCopySuccess = unzipPlugin(context.getAssets().open(zipPath), unzipDirPath);
            } else {
                Logger.d(TAG, "zip 更新，将所有以 appid 开头，后缀为 .zip 的文件解压到 temp 目录");
                File pluginCacheDir = HFAnydoorUtils.getPluginCacheDir(context, "pluginCache");
                boolean findF = false;
                if (pluginCacheDir != null
                        && pluginCacheDir.isDirectory()
                        && pluginCacheDir.listFiles() != null) {
                    File[] pluginFiles = pluginCacheDir.listFiles();
                    if (pluginFiles != null) {
                        //将 plugincache 目录下以 appid 开头，后缀为 .zip 的文件取出来。
                        for (File f : pluginFiles) {
                            // Prefix match on the plugin id: for id "abc" both "abc.zip" and
                            // "abc_2.zip" match, and so does "abcd.zip".
                            if (f.getName().startsWith(plugin.getPluginId()) &&
                                    f.getName().endsWith(".zip")) {
                                findF = true;
                                //将以某个 appid 命名的增量包解压到 tmp 目录
                                isCopySuccess = unzipPlugin(new FileInputStream(f), unzipDirPath);
                                if (isCopySuccess) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                if (!findF) {
                    // No matching zip on a non-first launch counts as failure.
                    isCopySuccess = false;
                }
            }
            if (isCopySuccess) {
                // 直接解压到缓存目录时无需替换
                if (unzipToTmp) { // 3.从临时目录替换到缓存目录
                    Logger.d(TAG, "替换" + plugin.getPluginId() + "插件的原有缓存");
                    // force is false, so replaceCache defers while this plugin is showing in a
                    // visible WebView.
                    boolean replaceSuccess = replaceCache(plugin.getPluginId(), cacheMemento, webView, false);
                    // The copy-done flag is set here only after a replace succeeds; direct
                    // extraction into the cache dir leaves it to the caller.
                    if (replaceSuccess) {
                        // 修改复制完毕的值为 true, 表示此刻复制已经执行完毕
                        CacheUtils.setCopyFileDone(context, plugin.getPluginId(), true);
                    }
                    Logger.d(TAG, "解压copy文件====结束 zipSuccess=" + isCopySuccess);
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "解压插件" + plugin.getPluginId() + "zip包失败：catch " + e);
            isCopySuccess = false;
        }
        // Removes the temp dir only when it is empty, so a temp dir still holding files after a
        // failed or deferred replace is kept for a later attempt.
        if (tmpDir.exists() && tmpDir.isDirectory() && tmpDir.listFiles() != null && tmpDir.listFiles().length == 0) {
            tmpDir.delete();   //删除空的临时目录
        }

        return isCopySuccess;
    }

    /**
     * 将临时目录中的插件内容替换到正式缓存目录
     *
     * @param pluginId
     * @param cacheMemento
     * @param webView
     * @param force        为 true 时即使该插件当前正在显示也立即替换
     * @return
     */
    public boolean replaceCache(String pluginId, HFCachePluginManager cacheMemento, WebView webView, boolean force) {
        // Requires the plugin to be known to the memento and its temp manifest to be readable; any
        // check that fails returns false before any file is touched.
        if (context == null) {
            Logger.e(TAG, "context is null");
            return false;
        } else if (cacheMemento == null) {
            Logger.e(TAG, "cacheMemento is null");
            return false;
        } else {
            HFCachePlugin cPlugin = cacheMemento.findPluginById(pluginId);
            if (cPlugin == null) {
                Logger.d(TAG, "不存在插件" + pluginId);
                return false;
            }
            HFCachePlugin oldPlugin = cacheMemento.getPreviousPlugin();
            // Defers when the WebView is visible and the memento's previous plugin is this one,
            // unless force is set; setting the copy-done flag here makes both tasks skip this
            // plugin afterwards.
            if (webView != null && webView.isShown() && oldPlugin != null
                    && pluginId.equals(oldPlugin.getPluginId())
                    && !force) { // 插件正在显示且非强制替换时，推迟替换
                Logger.d(TAG, pluginId + "为当前插件，等切换插件再尝试替换");
                CacheUtils.setCopyFileDone(context, pluginId, true);
                return false;
            }
            // A null result is treated as a failed read of the manifest, and its increment field
            // below chooses the update mode.
            CachePlugin tempPlugin = cPlugin.tempRawInfo(context);

            if (tempPlugin == null) {
                Logger.e(TAG, "插件 " + pluginId + " manifest 读取失败");
                return false;
            }
            String dirPath = CacheUtils.getPluginDir(context, pluginId);
            String tmpDirPath = CacheUtils.getPluginTmpDir(context, pluginId);
            File cacheDir = new File(dirPath);
            File tmpDir = new File(tmpDirPath); //临时目录
            // Incremental mode copies the temp files over the cache and then deletes the temp dir;
            // full mode hands both folders to replaceFolder. An IOException in either mode leaves
            // the result false, even if the copy had already finished.
            boolean increment = tempPlugin.increment;
            boolean replaceSuccess = false;
            try {
                if (increment) { // manifest 中 increment 为 true 时为增量更新
                    Logger.i(TAG, "属于增量更新, 复制覆盖文件夹");
                    HFFileUtils.copyFolder(tmpDir, cacheDir); // 将临时文件夹中的缓存复制到
                    // 真实缓存文件
                    HFFileUtils.deleteDirectory(tmpDirPath); // 然后将临时缓存文件夹删除 不存留
                    replaceSuccess = true;
                } else {
                    // 如果插件不是增量更新，则将插件更新后的文件直接覆盖插件本地的缓存
                    Logger.i(TAG, "属于全量更新, 直接替换文件夹");
                    replaceSuccess = HFFileUtils.replaceFolder(tmpDir, cacheDir);
                }
            } catch (IOException e) {
                // 出错时返回 false
            }
            return replaceSuccess;
        }
    }

    /**
     * 用临时目录中的 Manifest 文件替换缓存目录中的 Manifest 文件
     */
    public boolean replaceManifest(String pluginId, HFCachePluginManager cacheMemento) {
        // Deletes the cache manifest first and then renames the temp manifest into its place; the
        // plugin's raw info is reset only after that swap.
        if (context == null) {
            Logger.e(TAG, "context is null");
            return false;
        }
        if (cacheMemento == null) {
            Logger.e(TAG, "cacheMemento is null");
            return false;
        } else {
            HFCachePlugin cPlugin = cacheMemento.findPluginById(pluginId);
            if (cPlugin == null) {
                Logger.d(TAG, "不存在插件" + pluginId);
                return false;
            }
            Logger.i(TAG, "替换插件" + pluginId + "的 Manifest 文件");

            File cacheManifest = CacheUtils.getManifestFile(context, cPlugin);
            File tmpManifest = CacheUtils.getManifestTmpFile(context, cPlugin); // 临时目录下的
            // Manifest
            if (cacheManifest.exists()) {
                cacheManifest.delete();
            }
            tmpManifest.renameTo(cacheManifest);
            cPlugin.resetRawInfo();
            return true;
        }
    }

    /**
     * Any failure, including a missing file, gives -1, which initPluginCache takes to mean there
     * is no usable version.
     */
    private int readManifestVersion(File f) {
        try {
            return parseManifestVersion(new FileInputStream(f));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same -1 rule as readManifestVersion, but for a manifest read from assets.
     */
    private int readAssetManifestVersion(AssetManager am, String path) {
        try {
            return parseManifestVersion(am.open(path));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the stream fully as UTF-8 text, decrypts it with the bound plugin's key, parses it
     * into a CachePlugin and returns its version as an int; "12" gives 12, while "1.2", a null
     * version or any failure gives -1. The stream is closed in every case.
     */
    private int parseManifestVersion(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            HFIOUtils.copyAllBytes(in, out);
            Object jsonObj = CacheUtils.parseCachePlugin(AESCoder.decrypt(out.toString("UTF-8"), plugin.getPluginKey()));
            if (jsonObj == null) {
                return -1;
            }
            CachePlugin temp = (CachePlugin) jsonObj;
            String version = temp.version;
            if (version != null) {
                try {
                    return Integer.parseInt(version);
                } catch (Exception e) {
                    return -1;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            HFIOUtils.safeClose(in);

        }
    }

    //根据 url 获取本地缓存文件的路径
    public String getCachePath(String url) {
        String tmpUrl = url;
        if (plugin == null) {
            Logger.e(TAG, "Current plugin is null");
            return null;
        }

        String webroot = plugin.getHostWebroot();

        String tmpRemotePath = tmpUrl;
        String tmpwebroot = webroot;

        tmpRemotePath = CacheUtils.stripScheme(tmpRemotePath);
        tmpRemotePath = CacheUtils.stripQuery(tmpRemotePath);
        tmpwebroot = CacheUtils.stripScheme(webroot);
        String tmpFile = null;
        if (tmpRemotePath.contains(tmpwebroot)) {
            // 取 webroot 之后的相对路径
            tmpFile = tmpRemotePath.substring(tmpRemotePath.indexOf(tmpwebroot) + tmpwebroot.length());
            File pluginCacheDir = HFAnydoorUtils.getPluginCacheDir(context, plugin.getPluginId());
            String tmpLocalPath = pluginCacheDir.getAbsolutePath()
                    + File.separator + tmpFile;
            // Rejects relative paths that resolve outside the cache dir, such as one containing
            // "../x", by returning null instead of a path.
            if (!isInsideDir(pluginCacheDir, new File(tmpLocalPath))) {
                Logger.e(TAG, "Cache path outside plugin cache dir");
                return null;
            }
            return tmpLocalPath;
        } else {
            return null;
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first; appending the separator
     * keeps "/a/bc" from counting as inside "/a/b". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cuts the path at its last '/' and creates that directory chain, so "x/y/z.html" creates
     * "x/y"; a path without '/' is itself created as a directory, and a chain that already exists
     * is left as it is.
     */
    public void createParentDirs(String tmpLocalPath) {
        int lastIndex = tmpLocalPath.lastIndexOf('/');
        String tmpParentPath = tmpLocalPath;
        if (lastIndex != -1) {
            tmpParentPath = tmpLocalPath.substring(0, lastIndex);
        }
        File tmpcacheLocalPath = new File(tmpParentPath);
        //判断文件所在的父级路径是否存在，如果不存在则创建
        tmpcacheLocalPath.mkdirs();
    }

    //解压 zip 包到指定目录
    public static Boolean unzipPlugin(InputStream in, String newDir) throws IOException {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(in);
            ZipEntry ze = null;
            byte[] buffer = new byte[256];
            while ((ze = zin.getNextEntry()) != null) {
                String filePath = ze.getName();
                if (filePath.endsWith(".encrypted")) {
                    filePath = filePath.substring(0, filePath.indexOf(".encrypted"));
                }
                if (filePath.contains("../")) {
                    continue;
                }
                filePath = newDir + "/" + filePath;
                File newFile = HFFileUtils.newFileWithPath(filePath);
                if (newFile == null) {
                    zin.closeEntry();
                    continue;
                }
                if (newFile.isDirectory()) {
                    zin.closeEntry();
                    continue;
                } else {
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len = 0;
                    while ((len = zin.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    zin.closeEntry();
                    fos.close();
                }
            }
        } finally {
            HFIOUtils.safeClose(in);
            HFIOUtils.safeClose(zin);
        }
        return true;
    }


}
