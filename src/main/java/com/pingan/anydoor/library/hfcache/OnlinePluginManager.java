/*
 * Serves WebView requests from per-plugin cache directories, using a plugin list kept
 * AES-encrypted in the app-private file onlinecacheplugins. findPluginForUrl picks the first
 * plugin whose configs.root prefixes the URL, and getCachedFilePath maps the URL to a path under
 * that plugin's directory. interceptRequest then checks the file's short MD5 against the manifest
 * checksum, deletes a mismatched copy, and downloads or reads the file. Per-plugin checksum maps
 * are built lazily in cacheFiles and dropped whenever setPlugins replaces the list; setPlugins
 * also deletes the directories of removed plugins and rewrites the saved file.
 */
package com.pingan.anydoor.library.hfcache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.bean.CacheFile;
import com.pingan.anydoor.library.hfcache.bean.CachePlugin;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.HFFileUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.converter.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OnlinePluginManager {
    private static final String               TAG = "b";
    private              HFCache              cache;
    /**
     * Null when nothing was saved or after clearPlugins; order matters because the first matching
     * plugin wins.
     */
    private              ArrayList<CachePlugin> plugins;
    /**
     * Plugin id to a map of stripped URL to manifest entry; created on first lookup.
     */
    private              Map<String, Map<String, CacheFile>> cacheFiles;

    public OnlinePluginManager(HFCache cache) {
        this.cache = cache;
        // readSavedPlugins returns null on any failure, so an unreadable file leaves the manager
        // with no plugins instead of failing construction.
        this.plugins = readSavedPlugins(cache.getContext());
    }

    /**
     * Uses the same lookup as interceptRequest, so true means interceptRequest will at least try
     * the cache.
     */
    public boolean hasPlugin(String url) {
        return findPluginForUrl(url) != null;
    }

    /**
     * Returns null, letting the WebView load normally, when no plugin matches, when the path is
     * outside the plugin root, or when the checksum is unknown while online. Offline with no
     * checksum, an existing file is served unchecked and a missing one is downloaded.
     */
    public WebResourceResponse interceptRequest(WebView view, String url) {
        CachePlugin plugin = findPluginForUrl(url);
        if (plugin != null) {
            // strippedUrl is the key for both the cached file path and the checksum lookup.
            String strippedUrl = CacheUtils.stripQuery(CacheUtils.stripScheme(url));

            String cachedFilePath = getCachedFilePath(view.getContext(), strippedUrl, plugin.id, plugin.configs.root);
            if (cachedFilePath != null) { // 只有文件在插件所指向的目录中，才尝试读取文件
                File cachedFile = new File(cachedFilePath);
                CacheFile cacheFile = getCacheFile(strippedUrl, plugin);
                String md5 = cacheFile == null ? null : cacheFile.checksum;
                // With a network available and no known checksum, the cache is bypassed; offline,
                // the code falls through and uses whatever file exists.
                if (TextUtils.isEmpty(md5) && HFDeviceUtils.isNetworkAvailable(view.getContext())) {
                    // 从内存中查找文件MD5失败
                    return null;
                }

                if (cachedFile.exists()) {
                    String fileMd5 = MD5Coder.shortMd5(cachedFile);
                    // A null md5, which is possible only offline here, skips the comparison; a
                    // mismatch deletes the copy so the next branch downloads a fresh one.
                    if (md5 != null && !md5.equals(fileMd5)) {
                        cachedFile.delete();
                    }
                }

                // A missing or just-deleted file is fetched from the full URL into cachedFile;
                // otherwise the cached copy is read.
                if (!cachedFile.exists()) {
                    return HFCache.downloadResource(url, cachedFile, false, getAesKey());
                } else {
                    return HFCache.readCachedResponse(cachedFilePath, cachedFile, false, getAesKey());
                }
            }
        }
        return null;
    }

    /**
     * Plugins with null configs are skipped, so a returned plugin always has non-null configs,
     * which interceptRequest relies on.
     */
    private CachePlugin findPluginForUrl(String url) {
        if (plugins == null || plugins.isEmpty()) {
            return null;
        }
        for (CachePlugin plugin : plugins) {
            if (plugin.configs != null && CacheUtils.urlStartsWith(url, plugin.configs.root)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * 获取 cacheFile 配置，按插件缓存在 ConcurrentHashMap 中
     */
    private CacheFile getCacheFile(String url, CachePlugin plugin) {
        // Each plugin's map is built once from createCacheFileMap(root) and reused until
        // setPlugins clears cacheFiles.
        if (cacheFiles == null) {
            cacheFiles = new ConcurrentHashMap<>();
        }
        Map<String, CacheFile> map = cacheFiles.get(plugin.id);
        if (map == null) {
            map = plugin.createCacheFileMap(plugin.configs.root);
            cacheFiles.put(plugin.id, map);
        }
        return map.get(url);
    }

    /**
     * Returns null for an empty url or pluginId, or when the url does not contain the stripped
     * prefix.
     */
    private String getCachedFilePath(Context context, String url, String pluginId, String prefix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pluginId)) {
            Logger.e(TAG, "url or pluginId is null");
            return null;
        }
        url = CacheUtils.stripQuery(CacheUtils.stripScheme(url));
        prefix = CacheUtils.stripScheme(prefix);
        // Uses contains rather than a starts-with test, and indexOf takes the first occurrence of
        // the prefix.
        if (!url.contains(prefix)) {
            return null;
        }
        File dir = HFAnydoorUtils.getPluginCacheDir(context, pluginId);
        // For example, a url "h/app/js/a.js" with a prefix "h/app/" leaves "js/a.js", which is
        // appended to the plugin directory after a separator.
        String filePath = url.substring(url.indexOf(prefix) + prefix.length());
        return dir.getAbsolutePath() + File.separator + filePath;
    }

    /**
     * 设置新的插件配置，删除不需要的文件。
     *
     * @param plugins 若为 null，表示移除所有的插件。
     */
    private void setPlugins(List<CachePlugin> plugins) {
        // Deletions are the old plugins whose id is absent from the new list; for example, old
        // {a,b} and new {b,c} delete only a's directory, while b keeps its files.
        Context context = cache.getContext();

        // 删除插件的文件
        if (this.plugins != null && !this.plugins.isEmpty()) {
            final Collection<CachePlugin> deletes;
            if (plugins == null) {
                deletes = this.plugins;
            } else {
                HashMap<String, CachePlugin> temp = new HashMap<>();
                for (CachePlugin plugin : this.plugins) {
                    temp.put(plugin.id, plugin);
                }
                for (CachePlugin plugin : plugins) {
                    temp.remove(plugin.id);
                }
                deletes = temp.values();
            }

            if (!deletes.isEmpty()) {
                for (CachePlugin toDelete : deletes) {
                    File dir = HFAnydoorUtils.getPluginCacheDir(context, toDelete.id);
                    HFFileUtils.deleteFile(dir);
                }
            }
        }

        // The list is copied, so later changes to the caller's list do not reach this manager.
        this.plugins = plugins == null ? null : new ArrayList<>(plugins);

        // 清空所有的缓存对象
        if (cacheFiles != null) {
            // Every checksum map is dropped, including those of kept plugins, so they rebuild from
            // the new configs.
            cacheFiles.clear();
        }

        // A null or empty list deletes the saved file instead of writing it.
        savePlugins(context, this.plugins); // 保存新的配置
    }

    /**
     * 读取已保存的插件配置信息
     */
    private ArrayList<CachePlugin> readSavedPlugins(Context context) {
        // Reads Base64 AES cipher text of a JSON plugin list. A missing file, a failed decryption
        // (turned into an exception) or a parse error is logged and gives null.
        if (context == null) {
            Logger.e(TAG, "readSavedCachePlugins called with null context");
            return null;
        }

        //从内部文件加载插件配置
        try {
            //文件打开输入流读取信息
            FileInputStream fis = context.openFileInput("onlinecacheplugins");
            String json = new String(HFIOUtils.readAllBytesAndClose(fis), "UTF-8");
            //解密
            json = AESCoder.decrypt(json, getAesKey());
            if (json == null) {
                throw new IllegalStateException("cache-plugins-list-json aes-decoded error");
            }

            List<CachePlugin> plugins = JsonUtil.jsonToListObjectByClass(json, CachePlugin.class);
            if (plugins != null) {
                // An ArrayList from the parser is reused as it is; any other list is copied into
                // one.
                if (plugins instanceof ArrayList) {
                    return (ArrayList<CachePlugin>) plugins;
                } else {
                    return new ArrayList<>(plugins);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        return null;
    }

    /**
     * 写入插件配置信息；列表为空时删除已保存的配置文件
     */
    private void savePlugins(Context context, ArrayList<CachePlugin> plugins) {
        // Mirrors readSavedPlugins: JSON, then encryption with the same key, then UTF-8 bytes. If
        // encryption fails nothing is written, and the stream is closed in every case.
        if (context == null) {
            Logger.e(TAG, "saveCachePlugins called with null context");
            return;
        }

        if (plugins == null || plugins.isEmpty()) {
            context.deleteFile("onlinecacheplugins");
            return;
        }

        //打开输出流,写入内部文件数据
        FileOutputStream fos = null;
        try {
            String json = JsonUtil.objectToJsonString(plugins);
            json = AESCoder.encrypt(json, getAesKey());
            if (json == null) {
                throw new IllegalStateException("encode json failed");
            }
            fos = context.openFileOutput("onlinecacheplugins", Context.MODE_PRIVATE);
            fos.write(json.getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            HFIOUtils.safeClose(fos);
        }
    }

    /**
     * 生成 AES 的 key
     */
    private String getAesKey() {
        // Builds the key by reversing the characters of the literal; the same key serves the saved
        // list and cached resources. The literal's UTF-8 length must be 16, 24 or 32 bytes for
        // AESCoder to accept it.
        StringBuilder sb = new StringBuilder();
        char[] key = "REPLACE_WITH_KEY".toCharArray();
        // At i = 0 this appends the last character, at i = 1 the one before it, and so on.
        for (int i = 0; i < key.length; i++) {
            sb.append(key[key.length - i - 1]);
        }
        return sb.toString();
    }

    /**
     * 返回当前的所有的插件配置
     *
     * @return 若没有，返回null
     */
    public List<CachePlugin> getPlugins() {
        // This is the live list, not a copy, and it is null when there are no plugins.
        return this.plugins;
    }

    /**
     * 删除插件，包括相关的缓存文件和配置信息。
     */
    public void clearPlugins() {
        // Deletes every plugin directory, empties the checksum maps and deletes the saved file.
        setPlugins((List<CachePlugin>) null);
    }

    // 空实现
    public void onCacheUpdated(Context context, String appId, String version) {
    }

}
