/*
 * Tracks the state of a plugin cache and locates its files. Per-app and per-plugin flags live in
 * the private "pa_manifest_cache" preferences. The class also gives the paths of each plugin's
 * install directory, temp directory and manifest files, offers small URL string helpers, and reads
 * and writes AES-encrypted plugin manifests. Each setter and getter pair shares one key, and
 * per-plugin keys are a fixed prefix plus the plugin id, so a flag is read back only for the same
 * id it was written under. A downloaded package counts as cached once its temp directory has
 * entries and the ".tmp" manifest file exists. readManifest must be given the same plugin key that
 * writeManifest encrypted with.
 */
package com.pingan.anydoor.library.hfcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pingan.anydoor.library.hfcache.bean.CacheManifest;
import com.pingan.anydoor.library.hfcache.bean.CachePlugin;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hfcache.model.Manifest;
import com.pingan.anydoor.library.hfcache.model.ManifestPlugin;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAnydoorUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.converter.JsonUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 存放插件的公用方法工具类
 *
 */
public class CacheUtils {

    /**
     * Tag for most log lines here; the directory-creation logs instead pass the message text as
     * the tag and the path as the message.
     */
    private static final String TAG = "c";

    /**
     * Opens the named preferences file in private mode and returns null only when context is null,
     * after logging; every flag in this class uses the file "pa_manifest_cache".
     */
    public static SharedPreferences getManifestPrefs(Context context, String cacheFileName) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return null;
        } else
            return context.getSharedPreferences(cacheFileName, Context.MODE_PRIVATE);
    }

    public static void setLastVersionCode(Context context, int versionCode) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        SharedPreferences.Editor editor = manifest.edit();

        // Stored with apply(), which updates the in-memory preferences at once and writes to disk
        // in the background, so a read soon after in the same process already sees the new value.
        editor.putInt("lastVersionCode", versionCode);
        editor.apply();
    }

    public static int getLastVersionCode(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // Defaults to 0 when nothing has been stored, the same value getAppVersionCode returns
        // when the package lookup fails.
        return manifest.getInt("lastVersionCode", 0);
    }

    public static int getAppVersionCode(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return 0;
        }

        int versionCode = 0;
        try {
            // Looks up this app's own package; if the lookup throws NameNotFoundException, the
            // exception is logged at info level and versionCode stays 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.i(TAG, e.toString());
        }

        return versionCode;
    }

    public static boolean isFirstLaunch(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch stores
        // false.
        return manifest.getBoolean("is_first_launch_", true);
    }

    public static void setFirstLaunch(Context context, boolean isFirst) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        SharedPreferences.Editor editor = manifest.edit();
        editor.putBoolean("is_first_launch_", isFirst);
        editor.apply();
    }

    public static boolean hasCheckedUpdate(Context context, String pluginId) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // The key is the prefix plus the id, for example "has_check_update_abc" for id "abc"; an
        // id never written reads as true, unlike the timeout and copy flags, which default to
        // false.
        return manifest.getBoolean("has_check_update_" + pluginId, true);
    }

    public static void setHasCheckedUpdate(Context context, String pluginId, boolean isFinished) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        // Like the other per-plugin setters below, this opens the file directly rather than
        // through getManifestPrefs and skips the write if the preferences or the editor are null;
        // the key matches the getter above exactly.
        SharedPreferences manifest = context.getSharedPreferences("pa_manifest_cache", Context.MODE_PRIVATE);
        if (manifest != null) {
            SharedPreferences.Editor editor = manifest.edit();
            if (editor != null) {
                editor.putBoolean("has_check_update_" + pluginId, isFinished);
                editor.apply();
            }
        }
    }

    public static boolean isInitTimeout(Context context, String pluginId) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // Defaults to false, so a plugin counts as timed out during init only after setInitTimeout
        // stored true for that id.
        return manifest.getBoolean("init_timeout_" + pluginId, false);
    }

    public static void setInitTimeout(Context context, String pluginId, boolean timeout) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        SharedPreferences manifest = context.getSharedPreferences("pa_manifest_cache", Context.MODE_PRIVATE);
        if (manifest != null) {
            SharedPreferences.Editor editor = manifest.edit();
            if (editor != null) {
                editor.putBoolean("init_timeout_" + pluginId, timeout);
                editor.apply();
            }
        }
    }

    public static boolean isCheckUpdateTimeout(Context context, String pluginId) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // Defaults to false for an id never written.
        return manifest.getBoolean("check_update_timeout_" + pluginId, false);
    }

    public static void setCheckUpdateTimeout(Context context, String pluginId, boolean timeout) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        SharedPreferences manifest = context.getSharedPreferences("pa_manifest_cache", Context.MODE_PRIVATE);
        if (manifest != null) {
            SharedPreferences.Editor editor = manifest.edit();
            if (editor != null) {
                editor.putBoolean("check_update_timeout_" + pluginId, timeout);
                editor.apply();
            }
        }
    }

    public static boolean isCopyFileDone(Context context, String pluginId) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }
        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // Defaults to false; isMementoCached combines this flag across all plugin ids.
        return manifest.getBoolean("isCopyFileDone_" + pluginId, false);
    }

    public static void setCopyFileDone(Context context, String pluginId, boolean isCopyFileDone) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        SharedPreferences manifest = context.getSharedPreferences("pa_manifest_cache", Context.MODE_PRIVATE);
        if (manifest != null) {
            SharedPreferences.Editor editor = manifest.edit();
            if (editor != null) {
                editor.putBoolean("isCopyFileDone_" + pluginId, isCopyFileDone);
                editor.apply();
            }
        }
    }

    /**
     * 检查是否已经缓存插件压缩包，即检查下载是否成功。
     * <p>
     * 只检查了 tmp 目录和 manifest 临时文件，没有检查正式安装目录。
     *
     * @param context Context。
     * @return 缓存成功返回true，否则false。
     */
    public static boolean isPluginCached(Context context, HFCachePlugin plugin) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }
        // getPluginTmpDir also creates the temp directory if it is missing, so the result mostly
        // turns on whether that directory has entries and whether the ".tmp" manifest exists; the
        // install directory is not looked at.
        String tmpDirPath = getPluginTmpDir(context, plugin.getPluginId());
        File tmpDir = new File(tmpDirPath);
        File newManifest = getManifestTmpFile(context, plugin);
        return tmpDir.exists() && tmpDir.list().length != 0 && newManifest.exists();
    }

    public static boolean hasUnAppliedUpdate(Context context) {
        if (context == null) {
            Logger.e(TAG, "context is null");
        }

        SharedPreferences manifest = getManifestPrefs(context, "pa_manifest_cache");
        // A single app-wide flag with no plugin id in its key, defaulting to false.
        return manifest.getBoolean("has_un_applied_update_", false);
    }

    public static void setHasUnAppliedUpdate(Context context, boolean has) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        SharedPreferences manifest = context.getSharedPreferences("pa_manifest_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = manifest.edit();
        editor.putBoolean("has_un_applied_update_", has);
        editor.apply();
    }

    /**
     * 获取插件的 Temp 的路径。压缩包解压之前存放的位置。
     */
    public static String getPluginTmpDir(Context context, String pluginId) {
        // For id "abc", this is the directory getPluginCacheDir gives for "abc_tmp", while
        // getPluginDir asks for "abc".
        File new_tmp = HFAnydoorUtils.getPluginCacheDir(context, pluginId + "_tmp");
        // The test comes down to "does not exist". A failed mkdirs is only logged, and the path is
        // still returned, so callers cannot assume the directory exists.
        if (!new_tmp.exists() && !new_tmp.isDirectory()) {
            if (new_tmp.mkdirs()) {
                Logger.d("创建文件夹成功：", new_tmp.getPath());
            } else {
                Logger.e("创建文件夹失败：", new_tmp.getPath());
            }
        }
        return new_tmp.getAbsolutePath();
    }

    /**
     * 获取插件的安装路径。经过解压之后的压缩包路径。
     */
    public static String getPluginDir(Context context, String pluginId) {
        File new_cur = HFAnydoorUtils.getPluginCacheDir(context, pluginId);
        // Same create-if-missing step as the temp directory; on failure the path is still
        // returned.
        if (!new_cur.exists() && !new_cur.isDirectory()) {
            if (new_cur.mkdirs()) {
                Logger.d("创建文件夹成功：", new_cur.getPath());
            } else {
                Logger.e("创建文件夹失败：", new_cur.getPath());
            }
        }
        return new_cur.getAbsolutePath();
    }

    /**
     * Returns the last path segment.
     * <p/>
     * http://host.example/module1/module1_1/file_name => /file_name
     *
     * @param url 链接地址。
     * @return 最后一段路径。
     */
    public static String getLastPathSegment(String url) {
        if (url == null) {
            return "";
        }
        // For "a/b/c" the result is "/c", keeping the slash. Input with no slash gives null, while
        // null input gives the empty string.
        int index = url.lastIndexOf('/');
        if (index == -1) {
            return null;
        }
        return url.substring(index);
    }

    /**
     * url 拼接 路径
     */
    public static String joinUrl(String root, String path) {
        if (root == null || path == null) {
            return "";
        }
        // Joins with exactly one slash when at most one is doubled: "h/" + "/p" and "h" + "p" both
        // give "h/p". Only one leading slash of path is dropped, so "h/" + "//p" gives "h//p";
        // null for either argument gives "".
        if (root.endsWith("/")) {
            if (path.startsWith("/")) {
                return root + path.substring(1);
            } else {
                return root + path;
            }
        } else {
            if (path.startsWith("/")) {
                return root + path;
            } else {
                return root + "/" + path;
            }
        }
    }

    /**
     * Strip the scheme from the url.
     *
     * @param url the url that may carry the scheme.
     * @return the url without the scheme.
     */
    public static String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String scheme = "://";
        int index = url.indexOf(scheme);
        int len = scheme.length();
        if (index > 0) {
            return url.substring(index + len);
        }

        return url;
    }

    /**
     * Strip the query string (and everything after it) from the url,
     * or the anchor if the url has no query string.
     */
    public static String stripQuery(String url) {
        int queryIndex = url.indexOf('?');
        int anchorIndex = url.indexOf('#');
        // The query takes priority: "p?a#b" and "p#b" both become "p". For "p#x?y" the cut is at
        // '?', leaving "p#x".
        if (queryIndex >= 0) {
            url = url.substring(0, queryIndex);
        } else if (anchorIndex >= 0) {
            url = url.substring(0, anchorIndex);
        }

        return url;
    }

    /**
     * Check if the {@code url} starts with the {@code prefix}.
     *
     * @param url    url to be checked
     * @param prefix the prefix to be checked
     * @return true means that url starts with prefix.
     */
    public static boolean urlStartsWith(String url, String prefix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(prefix)) {
            return false;
        }

        return stripScheme(url).startsWith(stripScheme(prefix));
    }

    /**
     * Check if the url is local.
     * <p>
     * local url means that the url doesn't start with any of the standard protocol prefixes:
     * <p>
     * <ul>
     * <li>http:</li>
     * <li>https:</li>
     * <li>about:</li>
     * <li>javascript:</li>
     * </ul>
     *
     * @param url url to be checked
     * @return true means local file, otherwise remote.
     */
    public static boolean isLocalUrl(String url) {
        // A case-sensitive plain prefix test, so "HTTP:..." or "file:..." counts as local.
        return !(url.startsWith("http:") ||
                url.startsWith("https:") ||
                url.startsWith("about:") ||
                url.startsWith("javascript:"));
    }

    public static String getFileMd5(String path) {
        File file = new File(path);
        // Returns whatever shortMd5 produced; an empty or null result is only logged, not
        // replaced.
        String md5 = MD5Coder.shortMd5(file);
        if (TextUtils.isEmpty(md5)) {
            Logger.e(TAG, "获取文件 " + file.getAbsolutePath() + " 的 MD5 失败：");
        }
        return md5;
    }

    public static File getManifestFile(Context context, HFCachePlugin plugin) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return null;
        }
        if (plugin != null) {
            // The manifest file sits in the plugin root cache directory under the name
            // plugin.getManifest(); the temp variant below adds ".tmp" to that name. A null
            // context or plugin gives null.
            File dir = HFAnydoorUtils.getPluginRootCacheDir(context);
            return new File(dir, plugin.getManifest());
        } else {
            return null;
        }
    }

    public static File getManifestTmpFile(Context context, HFCachePlugin plugin) {
        if (context == null) {
            Logger.e(TAG, "context is null");
            return null;
        }
        if (plugin != null) {
            File dir = HFAnydoorUtils.getPluginRootCacheDir(context);
            return new File(dir, plugin.getManifest() + ".tmp");
        } else {
            return null;
        }
    }

    public static boolean isMementoCached(Context context, HFCachePluginManager memento) {
        if (context == null) {
            Logger.e(TAG, "Context is null");
            return false;
        } else if (memento == null) {
            Logger.e(TAG, "CacheMemento is null");
            return false;
        } else {
            // Checks every id with no early exit and returns true only when all ids have their
            // copy flag set; an empty id list gives true.
            boolean isCopyFileDone = true;
            for (String id : memento.getPluginIds()) {
                if (!isCopyFileDone(context, id)) {
                    isCopyFileDone = false;
                }
            }
            return isCopyFileDone;
        }
    }

    public static CachePlugin readManifest(HFCachePlugin plugin, File file) {
        if (plugin == null) {
            Logger.e(TAG, "Plugin config is null.");
            return null;
        }

        try {
            // Reads the whole file as UTF-8 text, decrypts it with the plugin key, then parses
            // either manifest layout. Any exception, such as a missing file, a wrong key or bad
            // JSON, is logged and the method returns null.
            FileInputStream fis = new FileInputStream(file);
            String json = new String(HFIOUtils.readAllBytesAndClose(fis), "UTF-8");

            json = AESCoder.decrypt(json, plugin.getPluginKey());
            CachePlugin manifest = parseCachePlugin(json);
            // A manifest that parses but has an empty id is treated like a failure and also gives
            // null.
            if (manifest != null && !TextUtils.isEmpty(manifest.id)) {
                return manifest;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e(TAG, plugin.getPluginId() + "：Manifest文件解析失败。密码可能错误，或文件格式有问题");
            Logger.e(TAG, e);
        }

        return null;
    }

    public static void writeManifest(CachePlugin manifest, HFCachePlugin plugin, File file) {
        if (plugin == null) {
            Logger.e(TAG, "Plugin config is null.");
            return;
        }


        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // The reverse of readManifest: the manifest is turned into JSON, encrypted with the
            // plugin key, and its UTF-8 bytes replace the file's content.
            String manifestJson = JsonUtil.objectToJsonString(manifest);
            Logger.d(TAG, "plugin info : " + manifestJson);
            String encryptedJson = AESCoder.encrypt(manifestJson, plugin.getPluginKey());
            Logger.d(TAG, "encrypted plugin info : " + encryptedJson);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            assert encryptedJson != null;
            bos.write(encryptedJson.getBytes("UTF-8"));
            // Reached only when the encrypt and write steps threw nothing, so resetRawInfo is
            // skipped on any failure.
            plugin.resetRawInfo();
        } catch (Exception e) {
            Logger.e(TAG, "write plugin manifest failed :" + manifest.id);
            Logger.e(TAG, e);
        } finally {
            // Closing the buffered stream first flushes its buffer into the file stream; the file
            // stream is closed afterward as well.
            HFIOUtils.safeClose(bos);
            HFIOUtils.safeClose(fos);
        }
    }

    public static CacheManifest parseCacheManifest(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        // A JSONObject is built only to test for a top-level "data" key; invalid JSON throws to
        // the caller. With "data" the text is read as a Manifest and converted; otherwise it maps
        // straight onto CacheManifest.
        if (object.has("data")) {
            Manifest m = JsonUtil.jsonToObjectByClass(json, Manifest.class);
            return m.toCacheManifest();
        } else {
            return JsonUtil.jsonToObjectByClass(json, CacheManifest.class);
        }
    }

    public static CachePlugin parseCachePlugin(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        // A top-level "pluginStructure" key picks the ManifestPlugin layout, which is converted
        // with toCachePlugin; any other JSON maps straight onto CachePlugin.
        if (object.has("pluginStructure")) {
            ManifestPlugin p = JsonUtil.jsonToObjectByClass(json, ManifestPlugin.class);
            return p.toCachePlugin();
        } else {
            return JsonUtil.jsonToObjectByClass(json, CachePlugin.class);
        }
    }
}
