/*
 * Serves WebView page loads and resource requests from per-plugin local caches and falls back to
 * the network when a file is missing or stale. A page load goes from loadUrl or postUrl through
 * loadWithPlugin, which records the matching plugin and either hands the url straight to the
 * WebView or, via loadManifestCache, also starts a background CheckUpdateTask that leads into
 * checkUpdate and the update manager. Each resource request from the WebView enters
 * shouldInterceptRequest, which may wait in block mode for copy and update flags kept by
 * CacheUtils. It then compares the file's MD5 with the plugin manifest to return a cached file or
 * download a fresh one through requestFromNetwork and downloadResource. The load side and the
 * request side share currentPlugin, prePlugin, pluginStorage and webView, and initCache should run
 * after plugins are added so pending replacements are applied before bootstrap.
 */
package com.pingan.anydoor.library.hfcache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pingan.anydoor.library.hfcache.bean.CachePlugin;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckReplaceListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheCheckUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheDownloadUpdateListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheUnzipCacheListener;
import com.pingan.anydoor.library.hfcache.interfaces.HFCacheWebViewInterface;
import com.pingan.anydoor.library.hfcache.manager.HFUpdateManager;
import com.pingan.anydoor.library.hfcache.manager.PluginCacheManager;
import com.pingan.anydoor.library.hfcache.model.FetchManifestPlugin;
import com.pingan.anydoor.library.hfcache.model.HFCachePlugin;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one plugin registry plus the online plugin manager, and keeps the mutable state that the
 * load path writes and the request-interception and update paths read.
 */
public class HFCache {
    private final static String TAG = "HFCache";
    /**
     * Application context, or null when the constructor was given null; shouldInterceptRequest
     * fills it from the WebView in that case.
     */
    private Context context;
    /**
     * Last WebView seen by shouldInterceptRequest; handed to bootstrap, replacement and the update
     * manager, and cleared by clearWebview.
     */
    private WebView webView;
    private String appName;
    private boolean debug = false;
    /**
     * Registry of cache plugins, looked up by web root or id; it also keeps its own notion of the
     * current plugin, separate from the currentPlugin field here.
     */
    private HFCachePluginManager cacheMemento;
    /**
     * Storage of whichever plugin was last intercepted or synced; it is overwritten by each
     * intercepted request and by syncPluginStorage.
     */
    private PluginCacheManager pluginStorage;
    /**
     * Manifest parsed during the latest loop pass of checkUpdate, so after a multi-plugin check it
     * holds the last known plugin's manifest or null.
     */
    private CachePlugin manifestPlugin;
    public static final String updateServer_STG = "http://203.0.113.140:13080/dmz/aopcore_dmz/manifest.mf";
    public static final String updateServer_PRD = "http://app-cms.example/dmz/aopcore_dmz/manifest.mf";

    private HFCacheCheckUpdateListener checkUpdateListener;
    private HFCacheDownloadUpdateListener downloadUpdateListener;
    private HFCacheCheckReplaceListener checkReplaceListener;

    /**
     * Consulted first on every load and intercepted request; urls it owns skip the local plugin
     * cache entirely.
     */
    private OnlinePluginManager onlinePluginManager;
    /**
     * Plugin matched by the latest non-empty loadWithPlugin url; null when that url matched no
     * plugin or after resetCurrentPlugin.
     */
    private HFCachePlugin currentPlugin;
    /**
     * currentPlugin as of the last insideWebView load, used by loadManifestCache to start an
     * update check only when the plugin changes.
     */
    private HFCachePlugin prePlugin;
    private String recentUrl;


    /**
     * With a null context the constructor returns early and leaves cacheMemento and
     * onlinePluginManager null; the registry receives the caller's context while the field keeps
     * the application context.
     */
    public HFCache(Context context,String appname) {
        if (context == null) {
            Logger.e(TAG, "context 为空。HFCache 缓存机制启动失败！");
            return;
        }
        this.context = context.getApplicationContext();
        this.cacheMemento = new HFCachePluginManager(context,this);
        this.appName = appname;
        onlinePluginManager = new OnlinePluginManager(this);
    }

    @Deprecated
    public HFCache(Context context) {
        // Derives the app name from HFAppUtils instead of taking it from the caller.
        this(context,HFAppUtils.getAppName(context));
    }

    @Deprecated
    public HFCache(String appName,Context context) {
        this(context,appName);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 添加缓存插件
     * @param plugin
     */
    public void addHFCachePlugin(HFCachePlugin plugin) {
        cacheMemento.addPlugin(plugin);
    }
    /**
     * 删除缓存插件
     * @param plugin
     */
    public void delHFCachePlugin(HFCachePlugin plugin){
        cacheMemento.removePlugin(plugin);
    }

    /**
     * 销毁并删除所有插件
     */
    public void destroy() {
        // Clears only the local plugin registry; online plugins are cleared separately by
        // clearAllOnlinePlugins.
        cacheMemento.clearPlugins();
    }

    public void initCache(){
        initCache(null);
    }

    /**
     * Runs the replacement check for every registered plugin id before HFCacheBootstrap.init gets
     * the registry, the listener and webView, which is still null if no request has been
     * intercepted yet.
     */
    public void initCache(final HFCacheUnzipCacheListener listener){
        if (context == null) {
            Logger.e(TAG,"mContext is null" );
            return;
        }
        if (cacheMemento == null) {
            Logger.e(TAG,"mCacheMemento is null" );
            return;
        }
        ArrayList<String> mIds=cacheMemento.getPluginIds();
        checkReplace(mIds);
        HFCacheBootstrap.init(context, cacheMemento,webView,listener);
    }

    /**
     * load Url Via WebView。
     * 如果url匹配插件，且insideWebView为true,则插件监听url.
     *
     * @param destWebView
     * @param url          插件白名单地址。建议完整URL地址,例：http://wiki.example/pages/xxxx
     * @param insideWebView true-表示使用WebView中的Cache机制，false-使用当前APP报中代码控制Cache
     */
    public void loadUrl(HFCacheWebViewInterface destWebView, String url,boolean insideWebView) {
        // Online plugins load directly and leave currentPlugin and recentUrl untouched.
        if (onlinePluginManager.hasPlugin(url)) {
            dispatchLoad(destWebView, url, null, LOAD_METHOD_GET);
            return;
        }

        if (cacheMemento != null) {
            HFCachePlugin curPlugin = cacheMemento.getCurrentPlugin();
            HFCachePlugin corPlugin = cacheMemento.findPluginByWebroot(url);
            // Replacement fires when the registry has no current plugin or the url belongs to a
            // different plugin than it. replaceCurrentPlugin acts on the currentPlugin field,
            // which is the plugin of the previous load. Example: currentPlugin A is on screen and
            // the url falls under B, so checkReplace runs for A without force and reports -3 while
            // the WebView is shown.
            if(curPlugin == null ||
                    (corPlugin != null && !corPlugin.getPluginId().equals(curPlugin.getPluginId()))) {
                replaceCurrentPlugin();
            }
        }

        loadWithPlugin(destWebView, url, null,insideWebView ,LOAD_METHOD_GET);
    }

    /**
     * Unlike loadUrl, a POST never triggers plugin replacement before loading.
     */
    public void postUrl(HFCacheWebViewInterface destWebView,String url,boolean insideWebView,byte[] poseData) {
        if (onlinePluginManager.hasPlugin(url)) {
            dispatchLoad(destWebView, url, poseData, LOAD_METHOD_POST);
            return;
        }
        loadWithPlugin(destWebView, url, poseData, insideWebView,LOAD_METHOD_POST);

    }

    /**
     * 切换WebView时，重置当前插件为Null
     */
    public void resetCurrentPlugin(){
        // With currentPlugin null, checkReplace no longer treats any plugin as on screen;
        // prePlugin is kept.
        this.currentPlugin = null;
    }

    /**
     * Returning null lets the WebView fetch the url itself. In block mode this method sleeps on
     * the thread WebView calls it from until the plugin's flags allow loading.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view,String url){
        this.webView = view;
        WebResourceResponse webResourceResponse = onlinePluginManager.interceptRequest(view,url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        // The cache-enabled check runs before context is filled in and before the view type is
        // checked.
        if(!cacheMemento.isCacheEnabled()) {
            Logger.i(TAG,"系统不支持缓存，直接在线请求："+url);
            return null;
        }

        if (context==null){
            context = view.getContext().getApplicationContext();
        }

        // Only WebViews implementing HFCacheWebViewInterface use the plugin cache.
        if(!(view instanceof HFCacheWebViewInterface)){
            Logger.i(TAG,"非HFCacheWebViewInterface,直接在线请求：："+url);
            return null;
        }

        //获取当前插件
        HFCachePlugin plugin = cacheMemento.findPluginByWebroot(url);
        if(plugin == null){
            Logger.i(TAG,"当前url不处于任何插件，直接在线请求："+url);
            return null;
        }

        //当前是否需要拦截
         if (!plugin.isInterceptUrlFiles(url)){
             Logger.i(TAG,"非可缓存格式，直接在线请求："+url);
             return null;
         }

        // Manifest key for the resource: the url without scheme and query string, so urls
        // differing only in those parts share one manifest entry.
        String filePath = CacheUtils.stripScheme(url);
        filePath = CacheUtils.stripQuery(filePath);
        //当前判断当前链接是否属于改站内H5的请求
        if(!CacheUtils.urlStartsWith(url,plugin.getHostWebroot())){
            Logger.i(TAG,"不属于站点内链接，直接在线请求："+url);
            return null;
        }

        // Each intercepted request keeps its own plugin's storage in a local variable; the shared
        // field is updated as well.
        PluginCacheManager pluginStorage = this.cacheMemento.getPluginManager(plugin.getPluginId());
        this.pluginStorage = pluginStorage;
        boolean isWaitLoad = false;
        // Starts from the persisted per-plugin flag; block mode may later set it true.
        boolean checkUpdate = CacheUtils.hasCheckedUpdate(context, plugin.getPluginId());
        // Block mode polls every 100 ms until both an init condition and an update condition hold.
        // Init is satisfied by a finished copy of an updated plugin, offline use, no init timeout,
        // a cached memento or a recorded init timeout. Update is satisfied by a finished check, no
        // load timeout or a recorded update timeout.
        if(plugin.isBlockMode()){
            isWaitLoad = true;
            long wait = 0;
            while (true) {
                String pluginId = plugin.getPluginId();
                String rootUrl = plugin.getHostWebroot();

                if (CacheUtils.isCopyFileDone(context,pluginId)) {
                    // An updated plugin whose copy is done stops waiting on init, and the
                    // persisted init-timeout flag is cleared.
                    if (plugin.isUpdated()) {
                        isWaitLoad = false;
                        CacheUtils.setInitTimeout(context, pluginId, false);
                    }
                    //当前为离线设备。不等待。
                    if (!HFDeviceUtils.isNetworkAvailable(context)) {
                        if(plugin.isOfflineEnable() || CacheUtils.isLocalUrl(rootUrl)){
                            CacheUtils.setInitTimeout(context, pluginId, false);
                            isWaitLoad = false;
                            checkUpdate = true;
                        }
                    }
                }

                // A check finished elsewhere ends the update wait and clears any recorded update
                // timeout.
                if (CacheUtils.hasCheckedUpdate(context,pluginId)){
                    CacheUtils.setCheckUpdateTimeout(context,pluginId,false);
                    checkUpdate = true;
                }

                // 初始化与更新检查都无需再等待时，结束等待
                if ((!isWaitLoad || plugin.getInitTimeout() <= 0
                        || CacheUtils.isMementoCached(context,cacheMemento)
                        || CacheUtils.isInitTimeout(context,pluginId))
                        && (checkUpdate || plugin.getLoadTimeout() <= 0
                        || CacheUtils.isCheckUpdateTimeout(context,pluginId))) {
                    break;
                }
                try {
                    Logger.i(TAG,"等待资源准备就绪..."+"("+wait+"ms,Max:"+plugin.getInitTimeout()+"ms)");
                    Thread.sleep(100);
                    wait += 100;

                    Logger.i(TAG, "isLocal:"+CacheUtils.isLocalUrl(rootUrl)+",root:"+rootUrl);
                    // For a remote root the limits are recorded as persistent flags, so later
                    // requests pass the break test at once instead of waiting again. Example:
                    // initTimeout 2000 and the copy never finishes: after the 21st sleep wait is
                    // 2100, which exceeds 2000, so the flag is set.
                    if(!CacheUtils.isLocalUrl(rootUrl)) {
                        if (!CacheUtils.isCopyFileDone(context,pluginId)
                                && plugin.getInitTimeout() > 0
                                && wait > plugin.getInitTimeout()) {
                            Logger.i(TAG,pluginId + "插件缓存初始化超时");
                            CacheUtils.setInitTimeout(context,pluginId,true);
                            break;
                        }

                        if (plugin.getLoadTimeout() > 0
                                && wait > plugin.getLoadTimeout()) {
                            Logger.i(TAG,pluginId + "检查更新超时");
                            CacheUtils.setCheckUpdateTimeout(context,pluginId,true);
                            break;
                        }

                    }else{
                        // A local root has no server to fall back to, so exceeding initTimeout
                        // yields an empty HTML page instead of null.
                        if(wait > plugin.getInitTimeout()){
                            return createEmptyResponse();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean isLocalUrl = CacheUtils.isLocalUrl(url);
        // Until an update check has finished, remote resources are downloaded fresh into the cache
        // path derived from the full url, so a stale cached copy is not served.
        if(!checkUpdate && !isLocalUrl) {
            Logger.i(TAG,"未完成更新检查，走网络请求:"+url);
            String file = pluginStorage.getCachePath(url);
            if (file != null) {
                return requestFromNetwork(url, new File(file));
            }
            return null;
        }
        // 2. 去插件的 manifest 文件中查询，是否有这个资源的记录 ( 多个资源会有一个 ManifestMd5 )；
        String manifestMd5 = plugin.md5ForFilePath(context,filePath);
        // A manifest entry means the cached file must match its MD5 before it is served.
        if (manifestMd5 != null) {
            // 3. 如果在 Manifest 能查询到，就到本地缓存的文件中继续检查是否存在；
            String fileAbsPath = pluginStorage.getCachePath(filePath);
            if (fileAbsPath != null) {
                File cacheFile = new File(fileAbsPath);
                if (cacheFile.exists()) {
                    // 4. 如果本地文件存在，则检查 Md5 ；
                    String fileMd5 = CacheUtils.getFileMd5(fileAbsPath);
                    // On mismatch a remote file is downloaded again over cacheFile; a local one
                    // falls through to the empty response below.
                    if (manifestMd5.equals(fileMd5)) {
                        Logger.i(TAG,"文件 " + fileAbsPath + " MD5检验成功！直接加载本地资源");
                        return loadCachedFile(url, cacheFile);
                    }else{
                        if(!isLocalUrl) {
                            Logger.i(TAG, "文件 " + fileAbsPath + " MD5检验失败(local:" + fileMd5 + "; manifest: " + manifestMd5 + ")，走网络请求");
                            return requestFromNetwork(url, cacheFile);
                        }
                    }
                } else {
                    if(!isLocalUrl) {
                        // Parent directories are made first so the download can write the new file
                        // into place.
                        pluginStorage.createParentDirs(fileAbsPath);
                        Logger.i(TAG, "没找到本地对应的缓存文件，走网络请求");
                        return requestFromNetwork(url, cacheFile);
                    }
                }
            }
        } else {
            // 1. 如果在 Manifest 查询不到，就走缓存逻辑；
            String fileAbsPath = pluginStorage.getCachePath(url);
            if (fileAbsPath != null) {
                File cacheFile = new File(fileAbsPath);
                if (cacheFile.exists()) {
                    return loadCachedFile(url, cacheFile);
                }else{
                    if(!isLocalUrl){
                        Logger.i(TAG,"没找到 Manifest 文件对应的条目 ，走网络请求:"+filePath);
                        return requestFromNetwork(url, cacheFile);
                    }
                }
            }
        }

        // Every local url not served above ends here with an empty page, since the WebView cannot
        // fetch the local scheme itself.
        if(isLocalUrl){
            Logger.i(TAG,"没找到 Manifest 文件对应的条目 ，本地插件，未找到返回空白:"+filePath);
             return createEmptyResponse();
        }


        // Remote urls reach this point only when no cache path was found, and the WebView then
        // loads them itself.
        return null;
    }

    /**
     * Empty HTML body used as the reply for local resources that cannot be served.
     */
    private WebResourceResponse createEmptyResponse() {
        return new WebResourceResponse("text/html","UTF-8",new ByteArrayInputStream("".getBytes()));
    }

    public HFCachePlugin getHFPlugin(){
        return currentPlugin;
    }

    /**
     * Returns the storage last set by an intercepted request or by syncPluginStorage, which may
     * belong to a different plugin than getHFPlugin.
     */
    public PluginCacheManager getPluginNativeStorage() {
        return pluginStorage;
    }

    public CachePlugin getManifestPlugin() {
        return manifestPlugin;
    }

    public void clearWebview(){
        this.webView = null;
    }

    /**
     * dispatchLoad posts for any value other than LOAD_METHOD_GET.
     */
    private static final int LOAD_METHOD_GET = 0;
    private static final int LOAD_METHOD_POST = 1;

    /**
     * Hands the request to the WebView's own superLoadUrl or superPostUrl, passing poseData only
     * for POST.
     */
    private void dispatchLoad(HFCacheWebViewInterface destWebView,String url,byte[] poseData,int method){
        if (method == LOAD_METHOD_GET) {
            destWebView.superLoadUrl(url);
        } else {
            destWebView.superPostUrl(url,poseData);
        }
    }

    private void loadWithPlugin(HFCacheWebViewInterface destWebView,String uri,byte[] poseData,boolean insideWebView,int method) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        this.currentPlugin = cacheMemento.findPluginByWebroot(uri);
        this.recentUrl = uri;
        if (currentPlugin != null) {
            if(!uri.startsWith("http:") && !uri.startsWith("https:")) {
                if(uri.startsWith("ftp:") || uri.startsWith("ftps:")){
                    dispatchLoad(destWebView,uri,poseData, method);
                    return;
                }
                else if (uri.startsWith("about:") || uri.startsWith("javascript:")){
                    dispatchLoad(destWebView,uri,poseData, method);
                    return;
                } else if(!uri.contains("://")) { // 没加协议头的，补上
                    uri = "local://" + uri;
                }

                if(!uri.startsWith("local://")) {
                    Logger.i(TAG, "URL " + uri + " 没有对应的插件，走在线请求");
                    dispatchLoad(destWebView,uri,poseData, method);
                    return;
                }
            }
        } else {
            dispatchLoad(destWebView,uri,poseData, method);
            return;
        }

        // prePlugin is assigned after loadManifestCache so that its comparison still sees the
        // plugin of the previous load.
        if (insideWebView) {
            if (!cacheMemento.isCacheEnabled()) {
                dispatchLoad(destWebView, uri, poseData, method);
            } else {
                loadManifestCache(destWebView, uri, poseData, method);
            }
            prePlugin = currentPlugin;
        } else {
            // If insideWebView is false, dispatch url to webview
            dispatchLoad(destWebView, uri, poseData, method);
        }
    }

    /**
     * Points pluginStorage at the currentPlugin field's storage; with no current plugin the
     * previous storage stays.
     */
    private void syncPluginStorage(){
        if(currentPlugin != null){
            String pluiginId = currentPlugin.getPluginId();
            pluginStorage = cacheMemento.getPluginManager(pluiginId);
        }
    }

    /**
     * 获取最近请求的URL链接
     * @return
     */
    public String getRecentUrl(){
        return this.recentUrl;
    }

    /**
     *  替换指定插件
     * @param pluginId
     */
    public void checkReplace(String pluginId){
        checkReplace(pluginId,false);
    }

    /**
     * A shown WebView on this same current plugin blocks a non-forced replacement with code -3.
     * Otherwise a plugin with cached update files copies its cache and then its manifest, the
     * manifest only if the cache step succeeded. Success records copy-done, which ends block-mode
     * waits, and failure reports -5. A plugin without cached files reports no-need and then
     * success. An unknown id reports nothing.
     */
    public void checkReplace(String pluginId,boolean forceReplace){
        HFCachePlugin plugin = currentPlugin;
        if(webView != null && webView.isShown() && plugin!=null && pluginId.equals(plugin.getPluginId())&&!forceReplace){
            if(checkReplaceListener != null){
                checkReplaceListener.onH5UpdateReplaceFailure(pluginId,-3);
            }
            return;
        }
        plugin = cacheMemento.findPluginById(pluginId);
        if(plugin!=null){
            // 1. 如果缓存文件存在，则走替换流程；
            if(CacheUtils.isPluginCached(context,plugin)){
                if(checkReplaceListener != null){
                    checkReplaceListener.onH5UpdateNeedReplace(pluginId);
                }
                // Replacement uses a fresh storage object for the plugin rather than the
                // registry's instance.
                PluginCacheManager storage = new PluginCacheManager(context,plugin);
                Logger.i(TAG, "插件" + plugin.getPluginId() + "需要完成替换");
                if(storage.replaceCache(pluginId,cacheMemento,webView,forceReplace) && storage.replaceManifest(pluginId,cacheMemento)){
                    CacheUtils.setCopyFileDone(context,pluginId,true);
                    if(checkReplaceListener != null){
                        checkReplaceListener.onH5UpdateReplaceSuccess(pluginId);
                    }
                }else {
                    if(checkReplaceListener != null){
                       checkReplaceListener.onH5UpdateReplaceFailure(pluginId,-5);
                    }

                }

            } else {
                // 2. 如果缓存文件不存在
                if(checkReplaceListener != null){
                    checkReplaceListener.onH5UpdateNoNeedReplace(pluginId);
                    checkReplaceListener.onH5UpdateReplaceSuccess(pluginId);
                }
            }
        }
    }

    /**
     * 替换缓存插件。
     * @param pluginIds 替换指定插件列表
     */
    public void checkReplace(ArrayList<String> pluginIds){
        checkReplace(pluginIds, false);
    }
    /**
     * 替换缓存插件。
     * @param pluginIds 替换指定插件列表
     * @param forceReplace 是否强制替换。当前页面在显示时，不强制替换则无法替换当前插件。
     */
    public void checkReplace(ArrayList<String> pluginIds, boolean forceReplace){
        Logger.i(TAG, "检查完成所有插件的替换");

        if(pluginIds != null) {
            for (String pluginId : pluginIds) {
                checkReplace(pluginId, forceReplace);

            }
        }
    }

    /**
     * The listener also goes to the update manager singleton, so it stays in effect for later
     * calls.
     */
    public void checkReplace(ArrayList<String> pluginIds, HFCacheCheckReplaceListener listener, boolean forceReplace){
        setCheckReplaceListener(listener);
        checkReplace(pluginIds,forceReplace);
    }

    /**
     * Storage is synced from the currentPlugin field, while the update decision uses the
     * registry's current plugin. An auto-update plugin is checked only when it differs from
     * prePlugin: A then A starts no check, A then B starts one. Its timeout flags are reset so
     * block mode waits afresh for this plugin.
     */
    private void loadManifestCache(HFCacheWebViewInterface destWebView,String uri,byte[] poseData,int method) {
        Logger.i(TAG, "doManifestCache : " + uri);
        syncPluginStorage();
        HFCachePlugin plugin = cacheMemento.getCurrentPlugin();
        if (plugin == null) {
            dispatchLoad(destWebView,uri,poseData,method);
            return;
        }

        // 如果是当前插件，不需要检查更新
        if (plugin.isAutoUpdate() && (prePlugin == null || !prePlugin.getPluginId().equals(plugin.getPluginId()))) {
            startUpdateTask();
            CacheUtils.setInitTimeout(context,plugin.getPluginId(),false);
            CacheUtils.setCheckUpdateTimeout(context,plugin.getPluginId(),false);
        }

        dispatchLoad(destWebView,uri,poseData,method);
    }

    public ArrayList<String> getPluginIdList(){
        return this.cacheMemento.getPluginIds();
    }

    /**
     * Each listener setter stores the listener locally and forwards it to the update manager
     * singleton under this object's lock.
     */
    public synchronized void setCheckUpdateListener(HFCacheCheckUpdateListener listener){
        this.checkUpdateListener = listener;
        HFUpdateManager.getInstance().setCheckUpdateListener(listener);
    }

    public synchronized void setDownloadUpdateListener(HFCacheDownloadUpdateListener listener){
        this.downloadUpdateListener = listener;
        HFUpdateManager.getInstance().setDownloadUpdateListener(listener);
    }

    public synchronized void setCheckReplaceListener(HFCacheCheckReplaceListener listener){
        this.checkReplaceListener = listener;
        HFUpdateManager.getInstance().setCheckReplaceListener(listener);
    }

    /**
     * 检查插件更新
     * @param pluginIds
     */
    public void checkUpdate(ArrayList<String> pluginIds) {
        checkUpdate(pluginIds, false);
    }
    /**
     * 检查插件更新
     * @param pluginIds
     * @param isDownload 是否执行下载操作
     */
    public void checkUpdate(ArrayList<String> pluginIds,boolean isDownload) {
        checkUpdate(pluginIds, isDownload, false);
    }
    /**
     * 检查插件更新
     * @param pluginIds
     * @param isDownload 是否执行下载操作
     */
    public void checkUpdate(ArrayList<String> pluginIds,boolean isDownload,boolean isAlert) {
        //组装请求地址参数
        ArrayList<FetchManifestPlugin> manifestPlugins = new ArrayList<>();
        for(String pluginId : pluginIds){
            // This local manifestPlugin is the request entry and shadows the field, which is
            // reached through this.manifestPlugin.
            FetchManifestPlugin manifestPlugin = new FetchManifestPlugin();
            manifestPlugin.pluginId = pluginId;
            HFCachePlugin plugin = cacheMemento.findPluginById(pluginId);
            if(plugin != null){
                CacheUtils.setHasCheckedUpdate(context, pluginId , false);
                File file = CacheUtils.getManifestFile(context,plugin);
                if(file.exists()){
                    this.manifestPlugin = CacheUtils.readManifest(plugin, file);
                } else {
                    this.manifestPlugin = null;
                }

                if(this.manifestPlugin !=null && !TextUtils.isEmpty(this.manifestPlugin.version)) {
                    manifestPlugin.pluginVersion = this.manifestPlugin.version;
                    manifestPlugins.add(manifestPlugin);
                }else {
                    if (file.exists()) {
                        Logger.e(TAG, "manifest 文件：" + file.getAbsolutePath() + "解析失败。\r\n将使用 version=0 请求该插件的 manifest ");
                    } else {
                        Logger.i(TAG, "找不到 manifest 文件：" + file.getAbsolutePath() + "\r\n将使用 version=0 请求该插件的 manifest ");
                    }
                    manifestPlugin.pluginVersion = "0";
                    manifestPlugins.add(manifestPlugin);
                }
            }else{
                if(checkUpdateListener != null){
                    checkUpdateListener.onH5UpdateCheckFailure(pluginId,-1);
                }
            }
        }
        HFUpdateManager.getInstance().fetchManifest(context,cacheMemento,webView,manifestPlugins,appName,isDownload,isAlert);
    }

    public void checkOnlineUpdate () {
        // The online plugin update is keyed by the app name given at construction and the
        // installed version name.
        String appVersion = HFAppUtils.getVersionName(context);
        onlinePluginManager.onCacheUpdated(context, appName, appVersion);
    }

    public void clearAllOnlinePlugins(){
        onlinePluginManager.clearPlugins();
    }

    public List<CachePlugin> getOnlinePlugins() {
        return onlinePluginManager.getPlugins();
    }

    public HFCachePlugin getPrePlugin(){
        return prePlugin;

    }

    /**
     * Package-private access to the application context, or null when none was given and no
     * request was intercepted.
     */
    Context getContext(){
        return this.context;
    }


    public void downloadUpdate(String pluginId){
        downloadUpdate(pluginId,false);
    }

    public void downloadUpdate(String pluginId,HFCacheDownloadUpdateListener listener,boolean isAlert){
        setDownloadUpdateListener(listener);
        downloadUpdate(pluginId,isAlert);
    }

    public void downloadUpdate(String pluginId,boolean isAlert){
        // Delegates to the update manager with the current registry and last seen webView.
        HFUpdateManager.getInstance().downloadUpdate(pluginId,isAlert, false, context, cacheMemento, webView);
    }

    /**
     * 替换当前插件
     */
    private void replaceCurrentPlugin() {
        // Non-forced, so while the current plugin is on screen this reports -3 and replaces
        // nothing.
        if (currentPlugin != null) {
            ArrayList<String> arr = new ArrayList<>();
            arr.add(currentPlugin.getPluginId());
            checkReplace(arr,false);
        }
    }

    /**
     * 开始进行更新检查
     */
    private void startUpdateTask() {
        // Starts the background wait for the current plugin's manifest, which ends with
        // checkUpdate on that plugin.
        new CheckUpdateTask().execute();
    }

    /**
     * 缓存不可用，从网络请求
     * @param uri
     * @param cacheFile
     */
    private WebResourceResponse requestFromNetwork(String uri, File cacheFile) {
        // Encryption and key come from the registry's current plugin, not the plugin matched for
        // the request; with no current plugin nothing is returned and the WebView loads the url
        // itself.
        String filePath = CacheUtils.stripScheme(uri);
        filePath = CacheUtils.stripQuery(filePath);

        HFCachePlugin plugin = cacheMemento.getCurrentPlugin();
        if (plugin == null) {
            Logger.e(TAG, "Recent plugin is null");
            return null;
        }

        boolean encrypt =  plugin.isFileEncrypted(context,filePath);
        return downloadResource(uri, cacheFile, encrypt, plugin.getPluginKey());
    }

    /**
     * 从插件文件加载
     * @param uri
     * @param cacheFile
     * @return
     */
    private WebResourceResponse loadCachedFile(String uri, File cacheFile) {
        // Passes the absolute file path rather than the url to readCachedResponse, so the MIME
        // type follows the cached file's name.
        String filePath = CacheUtils.stripScheme(uri);
        filePath = CacheUtils.stripQuery(filePath);

        String file = cacheFile.getAbsolutePath();

        HFCachePlugin plugin = cacheMemento.getCurrentPlugin();
        if (plugin == null) {
            Logger.e(TAG, "Recent plugin is null");
            return null;
        }

        boolean encrypt = plugin.isFileEncrypted(context,filePath);
        return readCachedResponse(file, cacheFile, encrypt, plugin.getPluginKey());
    }

    /**
     * 下载资源文件
     * @param uri
     * @param localFile 本地缓存
     * @param isEncrypted
     * @param pluginKey
     * @return
     */
    static WebResourceResponse downloadResource(String uri, File localFile, boolean isEncrypted, String pluginKey) {
        if(uri.startsWith("local://")){
            return null;
        }
        String shortUri = CacheUtils.stripQuery(uri);
        try {
            final boolean[] downResult = {false};
            DownloadProgressListener listener = new DownloadProgressListener() {
                @Override
                public void onSuccess(Object result) {
                    downResult[0] = true;
                }

                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(int netCode, String msg) {

                }
            };

            DowanloadNetManager.syncDownload(uri,localFile,listener);

            if (downResult[0]) {
                // The file is encrypted on disk in place, and readCachedResponse decrypts it
                // again, so the WebView gets plain bytes.
                if (isEncrypted) {
                    encryptFile(localFile,pluginKey);
                }

                Logger.i(TAG,"请求文件成功:\nuri："+shortUri+"\n保存路径："+localFile.getAbsolutePath());
                return readCachedResponse(uri, localFile, isEncrypted, pluginKey);
            } else {
               Logger.i(TAG,"请求文件失败:\nuri:"+shortUri);
                //响应失败
                return null;
            }
        } catch (Exception e) {
            //响应失败
            Logger.i(TAG,"请求文件失败:"+e.getMessage()+"\nuri:"+shortUri);
            return null;
        }
    }

    /**
     * 加密本地保存的文件
     * @param localFile
     * @param pluginKey
     * @return
     */
     private static File encryptFile(File localFile,String pluginKey){
        // Renames the plain file aside, for example "app.js" to "app.js.tmp1", encrypts it back
        // into the original path with the plugin key, then deletes the temporary file; if the
        // rename fails nothing else happens.
        String tempFileName = localFile.getName()+".tmp1";
        File encryptTempFile = new File(localFile.getParentFile(),tempFileName);

        if (localFile.renameTo(encryptTempFile)) {
            try {
                AESCoder.encrypt(encryptTempFile,localFile,pluginKey);
            } catch (Exception e) {
                Logger.e(TAG , e);
            }
            encryptTempFile.delete();
        }
        return localFile;
    }

    /**
     * 返回本地保存的文件
     * @param uri
     * @param localFile
     * @param encrypt
     * @param key
     * @return
     */
    static WebResourceResponse readCachedResponse(String uri, File localFile, boolean encrypt, String key) {
        // Returns null when the file is missing, cannot be read or fails to decrypt. The MIME type
        // comes from the uri suffix: ".css" gives text/css, ".js" gives text/javascript, others
        // the type their file name names, else text/html.
        WebResourceResponse webResourceResponse = null;

        try {
            // The whole file is read into memory, and a null from decryption is the failure
            // signal.
            byte[] data = HFIOUtils.readAllBytesAndClose(new FileInputStream(localFile));
            if(encrypt){
                data = AESCoder.decrypt(data, key);
                // 解密失败
                if (data == null) {
                    return null;
                }
            }

            // The suffix tests see the uri with its query, so "style.css?v=2" skips the .css
            // branch and its type is guessed from "style.css" instead.
            if(uri.endsWith(".css")){
                webResourceResponse = new WebResourceResponse("text/css","UTF-8",new ByteArrayInputStream(data));
            }else if(uri.endsWith(".js")){
                webResourceResponse = new WebResourceResponse("text/javascript","UTF-8",new ByteArrayInputStream(data));
            }else{
                String mime = URLConnection.guessContentTypeFromName(CacheUtils.stripQuery(uri));
                webResourceResponse = new WebResourceResponse(mime == null ? "text/html" : mime,"UTF-8",new ByteArrayInputStream(data));
            }

            Logger.i(TAG,"使用文件缓存："+uri);
        } catch (FileNotFoundException e) {
            Logger.e(TAG,"文件："+uri+"没找到");
        } catch (IOException e) {
            Logger.e(TAG,"文件："+uri+"读取失败");
        }

        return webResourceResponse;
    }


    /**
     * A background task that waits for the current plugin's manifest file and then checks the plugin for updates.
     */
    class CheckUpdateTask extends AsyncTask<Object, Void, Object>{
        @Override
        protected Object doInBackground(Object... params) {
            long waitedMs = 0;
            while (true){
                HFCachePlugin current = currentPlugin;
                if (context == null || current==null){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        Logger.e(TAG,e.getMessage());
                        continue;
                    }
                    waitedMs+=100;
                    if(waitedMs>1000){
                        break;
                    }
                }else {
                    File localFile = CacheUtils.getManifestFile(context, current);
                    if (!localFile.exists()) {
                        try {
                            Thread.sleep(100);
                            waitedMs += 100;
                            // 初始化超时为 0 时一直等待 manifest 文件
                            if (current.getInitTimeout() != 0
                                    && waitedMs > current.getInitTimeout()) {
                                break;
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage());
                        }
                    }else{
                        break;
                    }
                }
            }

            ArrayList<String> pluginIds = new ArrayList<>();
            // currentPlugin is read again after waiting, so the check targets the plugin current
            // at that moment, and the check itself runs on this background thread without
            // downloading.
            HFCachePlugin current = currentPlugin;
            if(current != null && context != null) {
                pluginIds.add(current.getPluginId());
                checkUpdate(pluginIds);
            }
            return null;
        }
    }

}
