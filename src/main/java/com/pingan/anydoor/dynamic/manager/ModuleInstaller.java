/*
 * Installs plugin modules, either jar files or APKs, and registers their routes once they load,
 * all through one shared instance. install() takes one of two paths: it installs the modules
 * bundled in assets, or it replays the install and download records kept in preferences. Every
 * request passes through startInstallOne. That method drops names already in the static
 * installList and queues the work on a thread pool. installSdModule then copies the file and loads
 * the jar, or hands the APK to the package manager. Success ends in installFinish, which records
 * the module, fires any pending route listener, deletes the downloaded file and saves the records
 * once no install remains in flight.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.dynamic.listener.ModuleLoadedListener;
import com.pingan.anydoor.dynamic.utils.ModuleHelperUtils;
import com.pingan.anydoor.dynamic.utils.ModuleInstallUtils;
import com.pingan.anydoor.dynamic.utils.ModuleSafeUtils;
import com.pingan.anydoor.dynamic.utils.ModuleSaveUtils;
import com.pingan.anydoor.dynamic.utils.ModuleUtils;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.oneplug.anydoor.ProxyEnvironment;
import com.pingan.oneplug.anydoor.api.ITargetLoadedCallBack;
import com.pingan.oneplug.anydoor.api.TargetActivator;
import com.pingan.oneplug.anydoor.install.ApkInstaller;
import com.pingan.oneplug.anydoor.install.IInstallCallBack;
import com.pingan.oneplug.anydoor.pm.MAPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <h1>Module manager class</h1>
 * Module installation phase：<br/>
 * 1: Install all modules of the assets first<br/>
 * 2: Use the installed module(根据历史记录)，自动更新可使用的module
 * 3: The latest version of the installation(比较历史记录与下载记录, 取最新的module安装)
 */
public class ModuleInstaller {

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "rym-loadModule";

    /**
     * Used as the subfolder for jar copies, both under the app-private directory from getDir and
     * under the downloadTemp directory.
     */
    public static final String MODULE_JAR_DIR_NAME = "module";
    /**
     * Serves both as the assets folder that holds the APK .txt descriptors and as the app-private
     * directory for APK files.
     */
    public static final String MODULE_APK_DIR_NAME = "oneplug";
    private Context context;
    private Map<String, ModuleInfo> installMap;   //安装成功后的信息,方便下次开机时启动
    private Map<String, ModuleInfo> downloadMap; //下载成功后所有组件信息
    /**
     * Filled only by installFinish; getModuleInfo reads it.
     */
    private Map<String, ModuleInfo> moduleMap;   //存放所有的module
    /**
     * Reset to null after it is saved, so each batch of installs starts with an empty map.
     */
    private Map<String, ModuleInfo> saveAllOneFile; //存放历史所有组件信息，用于文件保存
    private Map<String, ModuleInfo> deleteMap; //存放已经安装成功，需要删除file文件的信息，避免占用空间
    /**
     * Created lazily by installAndRunRoute; an entry leaves when its module finishes or when no
     * install could be started for it.
     */
    private List<PendingRoute> list;
    /**
     * Cached pool, so installs of different modules may run at the same time; the synchronized
     * methods only guard the queuing and bookkeeping.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * Names of modules whose install was queued and has not yet finished or failed; it guards
     * against queuing the same module twice.
     */
    private static LinkedList<String> installList = new LinkedList<String>();
    /**
     * Collects the route requests made for one module while it installs; loadedListener replays
     * them when installFinish matches the module name.
     */
    public class PendingRoute {
        String moduleName;
        ModuleLoadedListener loadedListener;
        List<RouteRequest> requests;
    }

    /**
     * One event to post through ADAnydoorRoute, with its callback, once the module is loaded.
     */
    public class RouteRequest {
        String eventName;
        IModuleCallback callback;
        RouteRequest(String eventName, IModuleCallback callback) {
            this.eventName = eventName;
            this.callback = callback;
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * ensures only one instance exists.
     */
    private static class SingletonHolder {
        private static final ModuleInstaller INSTANCE = new ModuleInstaller();
    }
    public static ModuleInstaller getInstance() {
        return ModuleInstaller.SingletonHolder.INSTANCE;
    }
    /**
     * Null until install or installByModuleName stores a context.
     */
    public Context getContext() {
        return context;
    }

    public void install(Context c) {
        context = c;
        Logger.d(TAG, "ModuleInstaller install begin");
        // Because of the && short-circuit, installJarAssets runs only when installApkAssets
        // returned true. If either returns false, the recorded maps are replayed through
        // installFile instead.
        if (installApkAssets() && installJarAssets()) {
            Logger.d(TAG, "ModuleInstaller install assets end");
            return;
        }
        installFile();
        Logger.d(TAG, "ModuleInstaller install file end");
    }

    /**
     * Assets jars all .jar file will be loaded into the specified directory
     */
    public boolean installJarAssets() {

        // When the flag check returns false, all jar descriptors read from assets are queued in
        // the background. The flag is set after startInstallAll returns, which is only after
        // queuing, so the installs themselves may still be running.
        if (!ModuleInstallerImpl.isFirstInstallJar(context)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    startInstallAll(ModuleInstallerImpl.readJarModuleDirFromAssets(context));
                    ModuleInstallerImpl.setFirstInstallJar(context);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Install all the download the jar packages(Can be used for the startup time)
      */
    public synchronized void startInstallAll(Map<String, ModuleInfo> map) {
        // A null map means there is nothing to install.
        if (map == null) {
            return;
        }
        Logger.d(TAG, "startInstallAll start ----------------------------------- ");
        // Each entry goes through startInstallOne, so names already in progress are skipped there.
        for (String str : map.keySet()) {
            startInstallOne(map.get(str));
        }
        Logger.d(TAG, "startInstallAll end ----------------------------------- ");
    }

    /**
     * Returns false when the name is already listed; callers then abandon the install. The lock is
     * the instance monitor.
     */
    private synchronized boolean setInstallList(String moduleName) {
        if (installList.contains(moduleName)) {
            return false;
        }
        installList.add(moduleName);
        return true;
    }
    /**
     * Does nothing for a name that is not listed, so calling it twice for the same failure is
     * harmless.
     */
    private synchronized void removeInstallList(String moduleName) {
        if (installList == null || installList.contains(moduleName) == false) {
            return;
        }
        installList.remove(moduleName);
    }

    /**
     * Install one module from its recorded path.
     */
    public synchronized void startInstallOne(ModuleInfo info) {
        // Normal install: no reinstall from the origin and no listener.
        startInstallOne(info, false);
    }

    public synchronized void startInstallOne(ModuleInfo info, boolean isDelete) {
        startInstallOne(info, isDelete, null);
    }

    /**
     * Checks the name, claims it in installList, then does the file work on the pool thread. The
     * caller returns before the install completes.
     */
    public synchronized void startInstallOne(final ModuleInfo info, final boolean isNeedDelete, final ModuleLoadedListener loadedListener) {
        if (info == null || TextUtils.isEmpty(info.moduleName)) {
            return;
        }
        Logger.d(TAG, "startInstallOne start ----------------------------------- ");
        // Already installing: return without queuing. A route queued by installAndRunRoute still
        // fires when the running install finishes.
        if (setInstallList(info.moduleName) == false) {
            return;
        }

        // For normal installs of downloaded modules, marks the module so deleteMapFile removes its
        // downloaded file after success. Asset modules and reinstalls are not marked.
        if (!isNeedDelete && !"assets".equals(info.originSource)) {
            setDeleteMap(info);
        }
        Logger.d(TAG, "startInstallOne start install ----------------------------------- ");
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // isNeedDelete is true only when handlerInstallInfo found the recorded file
                // failing its MD5 check.
                if (isNeedDelete) {
                    // reinstall from the original source instead of the recorded path
                    if ("jar".equals(info.type)) {
                        // A jar from assets is read again from assets and that fresh descriptor is
                        // installed. A null result or an IOException counts as failure, which
                        // releases the name from installList.
                        if ("assets".equals(info.originSource)) {
                            try {
                                ModuleInfo moduleInfo = ModuleInstallerImpl.readJarModuleFileFromAssets(context, info.moduleName);
                                if (moduleInfo != null) {
                                    installSdModule(moduleInfo);
                                } else {
                                    installFailed(info);
                                }
                            } catch (IOException e) {
                                Logger.e(TAG, e);
                                installFailed(info);
                            }
                            return;
                        } else {
                            // Points sdPath at downloadTemp/module/<moduleName>/<moduleName>.jar
                            // before the normal copy and load.
                            info.sdPath = getSdTempPath(info);
                        }
                    } else {
                        // An asset APK is reinstalled by package name straight away, with no file
                        // copy.
                        if ("assets".equals(info.originSource)) {
                            installApkByAssets(info);
                            return;
                        } else {
                            // Points sdPath at downloadTemp/oneplug/<pkgName>.apk.
                            info.sdPath = getSdTempPath(info);
                        }
                    }
                }
                installSdModule(info);
            }

        });
        Logger.d(TAG, "startInstallOne end ----------------------------------- ");
    }

    /**
     * Copies the module file first, then loads it. A jar result is known at once; an APK result
     * comes later through the install callbacks.
     */
    private void installSdModule(final ModuleInfo info) {
        // moveFileToSdPath already calls installFailed when the file is missing; the second call
        // finds nothing to remove.
        if (moveFileToSdPath(info) == false) {
            // 文件移动到SD卡失败，则砍掉标志
            installFailed(info);
            return;
        }
        if ("jar".equals(info.type)) {
            if (ModuleInstallerImpl.loadOneJar(context, info)) {
                installFinish(info);
            } else {
                installFailed(info);
            }
        } else {
            // APKs bundled in assets are installed by package name; others are installed from the
            // file at sdPath.
            if ("assets".equals(info.originSource)) {
                installApkByAssets(info);
            } else {
                installApkFile(info);
            }
        }
    }


    /**
     * Releases the name so a later request can retry, and drops any pending deletion so the
     * downloaded file is kept. Pending routes for the module stay in list.
     */
    private synchronized void installFailed(ModuleInfo info) {
        removeInstallList(info.moduleName);
        removeDeleteMap(info.moduleName);

    }

    /**
     * The order matters: the module is recorded and routed before the pending listener posts its
     * events, and the save happens only after the name leaves installList.
     */
    private synchronized void installFinish(ModuleInfo info) {
        Logger.d(TAG, "安装完成: " + info.moduleName);
        if (moduleMap == null) {
            moduleMap = new HashMap<String, ModuleInfo>();
        }
        moduleMap.put(info.moduleName, info);
        //add routes
        ADAnydoorRoute.getInstance().addModuleRoute(info);
        setSaveAllOneFile(info);
        // Only the first PendingRoute for this module is removed. Its listener runs while this
        // lock is held.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (info.moduleName.equals(list.get(i).moduleName)) {
                    PendingRoute pendingRoute = list.remove(i);
                    pendingRoute.loadedListener.onModuleLoaded();
                    break;
                }
            }
        }
        removeInstallList(info.moduleName);
        deleteMapFile(info);
        // Saves only when no install is in flight. Example: A and B are queued; A finishes while B
        // is still listed, so nothing is saved; B finishes, the list is empty, and {A, B} is
        // saved.
        if (installList != null && installList.size() == 0) {
            // all have been completed
            ModuleInstallerImpl.saveModuleInfo(context, saveAllOneFile);
            saveAllOneFile = null;
        }
    }

    private void installJarFinish(ModuleInfo info) {
        if (installList != null && installList.contains(info.moduleName)) {
            installList.remove(info.moduleName);
        }

        //add routes

        ADAnydoorRoute.getInstance().addModuleRoute(info);
    }

    /**
     * install apk file
     */
    public boolean installApkAssets() {
        // When the ApkInstaller check returns false, all built-in APKs are installed in the
        // background and readApkModuleDir loads them when the manager reports completion.
        if (!ApkInstaller.isHasInstallBuildApp(context)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // install the built-in APKs
                    MAPackageManager.getInstance(context).setInstallListener(new MAPackageManager.InstallListener() {
                        @Override
                        public void installFinish() {
                            Logger.d(TAG, "组件apk加载完成");
                            readApkModuleDir();
                        }
                    });
                    MAPackageManager.getInstance(context).installBuildinApps();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Loads each APK listed by a .txt descriptor in assets/oneplug; all other files are skipped,
     * and an IOException is only printed.
     */
    public void readApkModuleDir() {
        try {
            String[] names = context.getAssets().list(MODULE_APK_DIR_NAME);
            if (names == null) {
                Logger.d(TAG, "初始化apk组件 assets " + MODULE_APK_DIR_NAME + " dir is null");
                return;
            }
            for (String name : names) {
                if (!name.endsWith(".txt")) {
                    continue;
                }
                readApkModuleFile(MODULE_APK_DIR_NAME + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs from the installBuildinApps completion listener, so it skips installApkByAssets and
     * goes straight to loading the target.
     */
    private void readApkModuleFile(String fileName) {
        ModuleInfo info = ModuleInstallUtils.readTxtFileFromAssets(fileName);
        Logger.d(TAG, "初始化apk组件 " + "配置info文件 = " + fileName);
        if (info == null || TextUtils.isEmpty(info.moduleName)) {
            return;
        }
        info.originSource = "assets";
        if (setInstallList(info.moduleName) == false) {
            return;
        }

        installApkFinish(info);
    }

    /**
     * Replays the recorded install and download maps; initPreferenceData runs its setup only while
     * both maps are null.
     */
    public void installFile() {
        initPreferenceData();
        loadData();
    }

    /**
     * initial module info data
     */
    private void initPreferenceData() {
        // Once either map is loaded, later calls return here, so paths are not recomputed.
        if (installMap != null || downloadMap != null) {
            return;
        }
        getPreferenceData(); //Get module related preference data.
        setInstallMapPathInfo();// Install Map module file path information
        setDownloadMapPathInfo();// Download the Map module file path information
    }


    /**
     * Get the preferences relating to the Module Information
     */
    protected void getPreferenceData() {
        //Get Install Module Information File
        installMap = ModuleSaveUtils.getModuleInfo(context, "module_install_map");
                //Get Download Module Information File
        downloadMap = ModuleSaveUtils.getModuleInfo(context, "module_download");
    }

    /**
     * Judging no installed and download and installed conditions, do start loading
     */
    protected void loadData() {
        // Either record missing from preferences means nothing is replayed.
        if (installMap == null || downloadMap == null) {
            return;
        }

        // No installation, indicating the first installation
        if (installMap.size() == 0) {
            // download
            if (downloadMap.size() > 0) {
                startInstallAll(downloadMap);
            }
            return;
        }

        // You need to install the target module, must be successfully detected
        for (String str : installMap.keySet()) {
            // installInstallInfoOrDownloadInfo removes each download entry it handles, so the
            // startInstallAll below only sees downloads of modules that were never installed.
            installInstallInfoOrDownloadInfo(installMap.get(str));
        }

        if (downloadMap.size() == 0) {
            return;
        }
        startInstallAll(downloadMap);
    }
    /**
     * Put the need to delete the file into the deleteMap
     */
    private void setDeleteMap(Map<String, ModuleInfo> map) {
        if (deleteMap == null) {
            deleteMap = new HashMap<String, ModuleInfo>();
        }
        deleteMap.putAll(map);
    }

    /**
     * Deletes the downloaded file only for modules that setDeleteMap marked, then unmarks them;
     * the file path comes from the download manager.
     */
    private void deleteMapFile(ModuleInfo info) {
        Logger.d(TAG, "delete download file");
        if (deleteMap != null && deleteMap.containsKey(info.moduleName)) {
            File file = new File(ModuleDownloadManager.getInstance().getSdSavePath(info));
            Logger.d(TAG, "delete download file: " + file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            deleteMap.remove(info.moduleName);
        }
    }

    /**
     * 将需要删除的文件放入deleteMap中
     */
    private void setDeleteMap(ModuleInfo info) {
        if (deleteMap == null) {
            deleteMap = new HashMap<String, ModuleInfo>();
        }
        deleteMap.put(info.moduleName, info);
    }

    /**
     * Does nothing when the name is not marked.
     */
    private void removeDeleteMap(String moduleName) {
        if (deleteMap != null && deleteMap.containsKey(moduleName)) {
            deleteMap.remove(moduleName);
        }
    }

    /**
     * Compare Installation and Download Version and Install
     */
    private void installInstallInfoOrDownloadInfo(ModuleInfo installInfo) {

        // If compareVersion(download, installed) is true, the download is installed; otherwise the
        // installed record is kept after its integrity check. Either way the download entry is
        // removed from the shared downloadMap.
        String key = installInfo.moduleName;
        if (downloadMap.size() > 0 && downloadMap.containsKey(key)) {
            ModuleInfo downloadInfo = downloadMap.get(key);
            if (ModuleUtils.compareVersion(downloadInfo.version, installInfo.version)) {
                // Download is bigger than the installation, installation and deletion files
                startInstallOne(downloadInfo);
            } else {
                handlerInstallInfo(installInfo);
            }
            downloadMap.remove(key);
        } else {
            handlerInstallInfo(installInfo);
        }
    }

    /**
     * Installs the module and posts the event once it is loaded.
     *
     * @return false when no install of the module could be started
     */
    public synchronized boolean installAndRunRoute(Context con, String moduleName, String pageName, IModuleCallback callback) {
        // The list is created on first use and kept for later calls.
        if (list == null) {
            list = new ArrayList<PendingRoute>();
        }
        // Appends this request to an existing PendingRoute for the module, or builds a new one, so
        // calls made during an install accumulate.
        final PendingRoute pendingRoute = getRunRouteModule(moduleName, pageName, callback);
        final Context context = con;
        // The listener is replaced on each call. It reads requests only when it fires, so every
        // accumulated request is posted, using the context of the latest call.
        pendingRoute.loadedListener = new ModuleLoadedListener() {
            @Override
            public void onModuleLoaded() {
                for (int i = 0; i < pendingRoute.requests.size(); i++) {
                    RouteRequest request = pendingRoute.requests.get(i);
                    ADAnydoorRoute.getInstance().postEvent(request.eventName, context, request.callback);
                }
            }
        };
        // PendingRoute does not override equals, so this is an identity check that stops the
        // reused entry from being added twice.
        if (!list.contains(pendingRoute)) {
            list.add(pendingRoute);
        }
        // Removing the route here also drops the earlier requests collected for the same module.
        if (installByModuleName(con, moduleName) == false) {
            if (list.contains(pendingRoute)) {
                list.remove(pendingRoute);
            }
            return false;
        }
        return true;
    }

    /**
     * Tries sources in this order: the assets APK descriptor, the assets jar, the install record,
     * then the download record. Returns true when a module was handed to startInstallOne, even if
     * it was then skipped as already in progress.
     */
    public boolean installByModuleName(Context con, String moduleName) {
        context = con;
        // install apk
        if (!ApkInstaller.isHasInstallBuildApp(context)) {
            ModuleInfo moduleInfo = ModuleInstallUtils.readTxtFileFromAssets(MODULE_APK_DIR_NAME + File.separator + moduleName + ".txt");
            if (moduleInfo == null) {
                Logger.d(TAG, "当前assets目录下面没有 " + moduleName + " 模块");
            }
            if (moduleInfo != null) {

                moduleInfo.originSource = "assets";
                startInstallOne(moduleInfo);
                return true;

            }
        }
        if (!ModuleInstallerImpl.isFirstInstallJar(context)) {
            try {
                ModuleInfo info = ModuleInstallerImpl.readJarModuleFileFromAssets(context, moduleName);
                if (info != null) {
                    startInstallOne(info);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Loads the preference maps once; if either is missing, nothing can be found.
        initPreferenceData();
        if (installMap == null || downloadMap == null) {
            return false;
        }
        // An install record takes precedence, and any newer download for it is picked up by the
        // version comparison.
        if (installMap.containsKey(moduleName)) {
            installInstallInfoOrDownloadInfo(installMap.get(moduleName));
        } else if (downloadMap.containsKey(moduleName)) {
            startInstallOne(downloadMap.get(moduleName));
        } else {
            return false;
        }
        return true;

    }

    /**
     * pageName is stored as the event name to post.
     */
    private PendingRoute getRunRouteModule (String moduleName, String pageName, IModuleCallback obj) {
        PendingRoute pendingRoute = null;
        for (int i = 0; i < list.size(); i++) {
            if (moduleName.equals(list.get(i).moduleName)) {
                pendingRoute = list.get(i);
                break;
            }
        }
        if (pendingRoute == null) {
            pendingRoute = new PendingRoute();
            pendingRoute.moduleName = moduleName;
            pendingRoute.requests = new ArrayList<RouteRequest>();
            pendingRoute.requests.add(new RouteRequest(pageName, obj));
        } else {
            pendingRoute.requests.add(new RouteRequest(pageName, obj));
        }
        return pendingRoute;
    }

    /**
     * Load the local module file and set it to the chain
     */
    private void handlerInstallInfo(ModuleInfo info) {
        // Checks the file at sdPath against the recorded MD5. On failure the module is reinstalled
        // from its origin, a path that never marks the file for deletion.
        if (!ModuleSafeUtils.checkResourceValid(info.sdPath, info.md5Value)) {
            // recorded file fails the MD5 check, reinstall from the original source
            startInstallOne(info, true);
        } else {
            startInstallOne(info);
        }
    }

    /**
     * Set all information used to save files
     */
    private void setSaveAllOneFile(ModuleInfo info) {
        if (saveAllOneFile == null) {
            saveAllOneFile = new HashMap<String, ModuleInfo>();
        }
        saveAllOneFile.put(info.moduleName, info);
    }

    /**
     * Rebuilds file paths from the app-private directories rather than trusting stored ones. For
     * example, a jar named pay gets modulePath <module dir>/pay and sdPath <module
     * dir>/pay/pay.jar; an APK gets <oneplug dir>/<pkgName>.apk.
     */
    private void setInstallMapPathInfo() {
        if (installMap == null || installMap.size() == 0) {
            return;
        }
        for (String name : installMap.keySet()) {
            // Set path information
            ModuleInfo info = installMap.get(name);
            if ("jar".equals(info.type)) {
                info.modulePath = this.context.getDir(MODULE_JAR_DIR_NAME, 0).getAbsolutePath() + File.separator
                        + info.moduleName;
                info.sdPath = info.modulePath + File.separator + info.moduleName + ".jar";
            } else {
                info.modulePath = this.context.getDir(MODULE_APK_DIR_NAME, 0).getAbsolutePath();
                info.sdPath = info.modulePath + File.separator + info.pkgName + ".apk";
            }
        }
    }

    /**
     * Every download record, whatever its type, gets the jar-style modulePath; sdPath is where the
     * download manager saved the file.
     */
    private void setDownloadMapPathInfo() {
        if (downloadMap == null || downloadMap.size() == 0) {
            return;
        }
        for (String name : downloadMap.keySet()) {
            // Set path information
            ModuleInfo info = downloadMap.get(name);
            info.modulePath = this.context.getDir(MODULE_JAR_DIR_NAME, 0).getAbsolutePath() + File.separator + info.moduleName;
            info.sdPath = ModuleDownloadManager.getInstance().getSdSavePath(info);
        }
    }

    private String getFilePath(ModuleInfo info) {
        return ModuleDownloadManager.getInstance().getSdSavePath(info);
    }

    /**
     * Installs a bundled APK by package name. Success loads the target; failure releases the name.
     */
    public void installApkByAssets(final ModuleInfo info) {
        MAPackageManager.getInstance(context).installBuildinApk(info.pkgName, new IInstallCallBack() {

            @Override
            public void onPacakgeInstalled(String packageName) {
                Logger.d(TAG, "apk file is install success，pkg name = " + packageName);
                installApkFinish(info);
            }

            @Override
            public void onPackageInstallFail(String packageName, String reason) {
                Logger.d(TAG, "apk file is install failed，pkg name = " + packageName + ", fail reason = " + reason);
                installFailed(info);
            }
        });
    }
    /**
     * Asset APKs pass a null path and others pass sdPath. Once loaded, the plugin's DexClassLoader
     * is stored on info before installFinish runs.
     */
    private void installApkFinish(final ModuleInfo info) {
        TargetActivator.loadTarget(context, info.pkgName, "assets".equals(info.originSource) ? null : info.sdPath, new ITargetLoadedCallBack() {
            @Override
            public void onTargetLoaded(String pkgName) {
                info.classLoader = ProxyEnvironment.getInstance(pkgName).getDexClassLoader();
                installFinish(info);
            }
        });
    }

    /**
     * Installs the APK file at sdPath, with the same success and failure handling as
     * installApkByAssets.
     */
    public void installApkFile(final ModuleInfo info) {
        MAPackageManager.getInstance(context).installApkFile(info.sdPath, new IInstallCallBack() {
            @Override
            public void onPacakgeInstalled(String packageName) {
                Logger.d(TAG, "apk file is install success，pkg name = " + packageName);
                installApkFinish(info);
            }

            @Override
            public void onPackageInstallFail(String packageName, String reason) {
                Logger.d(TAG, "apk file is install failed，pkg name = " + packageName + ", fail reason = " + reason);
                installFailed(info);
            }
        });
    }

    /**
     * delete one modul
     */
    public void deleteOneFile(ModuleInfo info) {
        // Deletes the file at the download manager's save path; a missing file is ignored.
        File file = new File(getFilePath(info));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * modul file info from assets folder to sd card path
     */
    public boolean moveFileToSdPath(ModuleInfo info) {
        // A missing source file fails the install at once.
        File file = new File(info.sdPath);
        if (!file.exists()) {
            installFailed(info);
            return false;
        }
        try {
            FileInputStream is = new FileInputStream(file);
            // Downloaded modules are copied into downloadTemp and sdPath is repointed to the copy;
            // a failed copy leaves sdPath unchanged.
            if (!"assets".equals(info.originSource)) {
                moveFileToSdTempPath(is, info);
            }
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e);
            return false;
        }

        try {
            // This reopens file, which still holds the original sdPath, not the temp copy.
            FileInputStream is = new FileInputStream(file);
            // to check to see the document is not in the same directory, if not, then put the file needs to be moved into SD
            if ("jar".equals(info.type) && !(info.modulePath + File.separator + info.moduleName + ".jar").equals(info.sdPath)) {
                return moveFileToSdModulePath(is, info);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates modulePath if needed, then copies. A failed copy deletes the partial file and
     * returns false; on success sdPath points at the copy.
     */
    public boolean moveFileToSdModulePath(InputStream is, ModuleInfo info) {
        File file = new File(info.modulePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File saveFile = new File(info.modulePath + File.separator + info.moduleName + ".jar");
        boolean result = ModuleHelperUtils.copyToFile(is, saveFile);
        if (!result) {
            saveFile.delete();
            return false;
        }
        info.sdPath = saveFile.getAbsolutePath();
        return true;
    }

    /**
     * Get SD card to download the file path
 */
    public String getSdTempPath(ModuleInfo info) {
        return getSdTempPath(info, false);
    }

    /**
     * Get SD card to download the file path
     */
    public String getSdTempPath(ModuleInfo info, boolean clearFile) {
        // Set up the file information
        String filePath = context.getDir("downloadTemp", 0).getAbsolutePath();
        if ("jar".equals(info.type)) {
            filePath += File.separator + MODULE_JAR_DIR_NAME + File.separator + info.moduleName;
            if (!clearFile) {
                filePath += File.separator + info.moduleName + ".jar";
            }
        } else {
            filePath += File.separator + MODULE_APK_DIR_NAME;
            if (!clearFile) {
                filePath += File.separator + info.pkgName + ".apk";
            }
        }
        return filePath;
    }

    /**
     * Creates the temp directory, then copies the stream to the full temp file path. On failure it
     * deletes that directory and keeps the old sdPath.
     */
    public void moveFileToSdTempPath(InputStream is, ModuleInfo info) {
        // Copy the file into the temp download directory
        File file = new File(getSdTempPath(info, true)); // File directory
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean result = ModuleHelperUtils.copyToFile(is, new File(getSdTempPath(info))); // Create file
        if (!result) {
            file.delete();
            return;
        }
        // Set Module File Information
        info.sdPath = getSdTempPath(info);
    }

    /**
     * Returns only modules that reached installFinish, otherwise null.
     */
    public ModuleInfo getModuleInfo(String moduleName) {
        if (moduleMap != null && moduleMap.containsKey(moduleName)) {
            return moduleMap.get(moduleName);
        }
        return null;
    }
}
