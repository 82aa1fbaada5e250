/*
 * A singleton that finds modules bundled in the app's assets at startup and keeps their class
 * loaders for lookup by name. initAssetsModule stores the context, then starts a thread that
 * copies and loads jar modules from assets/module into map and registers them with ADAnydoorRoute.
 * The same thread then asks MAPackageManager to install built-in apps. When that install reports
 * it has finished, readApkModuleDir reads the descriptors under assets/oneplug and adds each
 * plugin to apkMap and to the routes as it loads. getModuleInfo searches map first, then apkMap.
 * Both maps are plain HashMaps written from the background thread and from callbacks, and each is
 * null until it is first created.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.dynamic.utils.ModuleHelperUtils;
import com.pingan.anydoor.dynamic.utils.ModuleSafeUtils;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;
import com.pingan.oneplug.anydoor.ProxyEnvironment;
import com.pingan.oneplug.anydoor.api.ITargetLoadedCallBack;
import com.pingan.oneplug.anydoor.api.TargetActivator;
import com.pingan.oneplug.anydoor.pm.MAPackageManager;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ModuleManager {
    private String TAG = "rym-loadModule";
    private static final String MODULE_JAR_DIR_NAME = "module";
    private static final String MODULE_APK_DIR_NAME = "oneplug";


    /**
     * Jar modules keyed by moduleName. The map is created in loadModuleInfoJar, but only modules
     * that pass verification are put in it.
     */
    public Map<String,ModuleInfo> map;
    /**
     * APK plugin modules keyed by moduleName, created inside the load callback in
     * readApkModuleDir.
     */
    public Map<String,ModuleInfo> apkMap;
    /**
     * Set only by initAssetsModule. Every asset and directory method here uses it, so they need
     * that call to have run first.
     */
    private Context context;

    // 单例模式
    public static ModuleManager getInstance() {
        return ModuleManager.InstanceHolder.INSTANCE;
    }
    // 静态内部类以实现单例模式
    private static class InstanceHolder {
        private static final ModuleManager INSTANCE = new ModuleManager();
    }

    /**
     * map can still be null when it is passed to addModuleRoute, if no jar module got as far as
     * loadModuleInfoJar. The install listener is registered before installBuildinApps is called,
     * so it is in place when installation finishes.
     */
    public void initAssetsModule(final Context appContext) {
        context = appContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readJarModuleDir();
                ADAnydoorRoute.getInstance().addModuleRoute(map);


                MAPackageManager.getInstance(appContext).setInstallListener(new MAPackageManager.InstallListener() {
                    @Override
                    public void installFinish() {
                        Logger.d(TAG, "组件apk加载完成");
                        readApkModuleDir();
                    }
                });
                MAPackageManager.getInstance(appContext).installBuildinApps();


            }
        }).start();


    }

    // 读apk组件
    public void readApkModuleDir(){
        // Only .txt entries in assets/oneplug are used. Each descriptor names a package through
        // pkgName. Descriptors that fail to parse or lack a moduleName are skipped. apkMap and the
        // routes change only inside the callback, so they fill in as TargetActivator reports each
        // target loaded. An IOException ends the scan after printing its trace.
        try {
            String[] modules = context.getAssets().list(MODULE_APK_DIR_NAME);
            if (modules == null) {
                Logger.d(TAG, "初始化apk组件 assets oneplug dir is null");
                return;
            }
            for (String module : modules) {
                if (module.endsWith(".txt")) {
                    final ModuleInfo info = readTxtFile(MODULE_APK_DIR_NAME + File.separator + module);
                    Logger.d(TAG, "初始化apk组件 配置info文件 = " + (MODULE_APK_DIR_NAME + File.separator + module));
                    if (null == info || TextUtils.isEmpty(info.moduleName)) {
                        continue;
                    }
                    TargetActivator.loadTarget(context, info.pkgName, new ITargetLoadedCallBack() {
                        @Override
                        public void onTargetLoaded(String s) {
                            if (apkMap == null) {
                                apkMap = new HashMap<>();
                            }
                            info.classLoader = ProxyEnvironment.getInstance(s).getDexClassLoader();
                            apkMap.put(info.moduleName, info);
                            ADAnydoorRoute.getInstance().addModuleRoute(info);

                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 读Jar 文件组件
    private void readJarModuleDir() {
        Logger.d(TAG, "初始化jar组件 start");
        try {
            // A missing or empty assets/module directory, or a listing failure, ends the jar scan
            // with only log output, leaving map untouched.
            String[] modules = context.getAssets().list(MODULE_JAR_DIR_NAME);
            if (modules == null || modules.length == 0) {
                Logger.d(TAG, "初始化jar组件 assets module dir is null");
                return;
            }
            File file = context.getDir(MODULE_JAR_DIR_NAME, Context.MODE_PRIVATE);
            if (file.exists()) {
                file.delete();
            }
            file.mkdir();

            for (String module : modules) {
                readJarModuleFile(module);
            }
        } catch (IOException e) {
            Logger.d(TAG, "初始化jar组件 ssets do not have module dir");
        }
        Logger.d(TAG, "初始化jar组件 end");
    }

    /**
     * Follows the same rules as ModuleInstallerImpl.readJarModuleFileFromAssets: at least two
     * entries, the first .txt entry as the descriptor, and the first other entry as the jar. It
     * differs in two ways: originSource is not set, and the module is loaded here at once.
     */
    private void readJarModuleFile(String module) throws IOException {
        Logger.d(TAG, "初始化jar组件 jar目录路径 = " + module);
        String path = MODULE_JAR_DIR_NAME + File.separator + module;
        String[] modulePathes = context.getAssets().list(path);
        if (modulePathes == null || modulePathes.length < 2) {
            Logger.d(TAG, "初始化jar组件 assets " + module + " dir is null");
            return;
        }
        ModuleInfo info = null;
        for (String s : modulePathes) {
            if (s.endsWith(".txt")) {
                info = readTxtFile(path + File.separator + s);
                Logger.d(TAG, "初始化jar组件 配置info文件 = " + (path + File.separator + s));
                break;
            }
        }
        if (null == info || TextUtils.isEmpty(info.moduleName)) {
            return;
        }
        File file = context.getDir(MODULE_JAR_DIR_NAME, Context.MODE_PRIVATE);
        String pathName = file.getAbsolutePath() + File.separator + module;
        Logger.d(TAG, "初始化jar组件 sd 组件 path = " + pathName);

        File modulePath = new File(pathName);
        if (modulePath.exists()) {
            modulePath.delete();
        }
        modulePath.mkdir();

        for (String s : modulePathes) {
            Logger.d(TAG, "初始化jar组件 jar文件路径 = " + s);
            if (s.endsWith(".txt")) {
                continue;
            }
            info.modulePath = pathName;
            info.sdPath = pathName + File.separator + s;
            readAssetsToSd(path + File.separator + s, pathName + File.separator + s);
            break;
        }


        // Verification, resource extraction, native libraries and the class loader all happen
        // here, and map is filled only on success.
        loadModuleInfoJar(info);
    }

    /**
     * Streams the asset to the target file in 1 KB chunks and closes both streams. Any existing
     * file at newPath is overwritten.
     */
    private void readAssetsToSd(String oldPath, String newPath) throws IOException {
        InputStream in = context.getAssets().open(oldPath);
        FileOutputStream fos = new FileOutputStream(new File(newPath));
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.flush();
        in.close();
        fos.close();
    }

    /**
     * 读组件配置文件
     */
    public ModuleInfo readTxtFile(String path) {
        // Each line of the form key=value sets the ModuleInfo field with that exact name, by
        // reflection, to the value string. For example, "moduleName=pay" sets moduleName to "pay".
        // Lines that don't split into exactly two parts are skipped: "a=" splits to ["a"] and
        // "a=b=c" splits to three parts. A key with no matching field, or a field that can't take
        // a String, throws, and the whole read returns null, as any IO error does.
        ModuleInfo info = new ModuleInfo();
        BufferedReader bufferedReader = null;
        InputStream streamReader = null;
        InputStreamReader reader= null;
        try {
            streamReader = context.getAssets().open(path);
            if (streamReader != null) {
                reader = new InputStreamReader(streamReader);
                bufferedReader = new BufferedReader(reader);
                String lineString = null;
                while ((lineString = bufferedReader.readLine()) != null) {
                    Logger.d(TAG, "line = " + lineString);
                    String[] values = lineString.split("=");
                    if (values == null || values.length != 2) {
                        continue;
                    }
                    Logger.d(TAG, "line tag = " + values[0] + ", value = " + values[1]);
                    info.getClass().getDeclaredField(values[0]).set(info, values[1]);
                }

            }
            if (streamReader != null) {
                streamReader.close();
            }
            if (reader != null) {
                reader.close();
            }
            if(bufferedReader != null){
                bufferedReader.close();
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            return null;
        }
        return info;
    }


    /**
     * map is created before verification, so it is non-null after the first jar module even if
     * that module is rejected. The remaining steps match ModuleInstallerImpl.loadOneJar, including
     * the "null" text check on resPath.
     */
    private void loadModuleInfoJar(ModuleInfo info) {
        Logger.d(TAG, "info = " + info.moduleName);
        if(map == null){
            map = new  HashMap<>();
        }

        if (!ModuleSafeUtils.checkResourceValid(info.sdPath, info.md5Value)) {
            return;
        }

        if (!TextUtils.isEmpty(info.resPath) && !"null".equals(info.resPath)) {

            readModuleInfoRes(info);
        }

        File file = new File(info.modulePath + "/lib/");
        if (!file.exists()) {
            file.mkdirs();
        }
        ModuleHelperUtils.installNativeLibrary(info.sdPath, info.modulePath + "/lib/");
        File dexFile = context.getDir("dex", Context.MODE_PRIVATE);
        info.classLoader = new DexClassLoader(info.sdPath, dexFile.getAbsolutePath(),
                info.modulePath + "/lib/", context.getClassLoader());


        map.put(info.moduleName, info);
    }



    /**
     * Writes the jar entry resPath under modulePath at the same relative path, after creating its
     * parent directories. Any failure ends the extraction quietly, and loading continues without
     * the resource.
     */
    private void readModuleInfoRes(ModuleInfo info) {

        try {
            JarFile jarFile = new JarFile(info.sdPath);
            ZipEntry entry = jarFile.getEntry(info.resPath);
            InputStream in = jarFile.getInputStream(entry);
            String saveFilePath = info.modulePath + File.separator + info.resPath;
            String path = saveFilePath.substring(0, saveFilePath.lastIndexOf('/'));
            File filePath = new File(path);
            if (filePath.exists()) {
                filePath.delete();
            }
            filePath.mkdirs();
            copyIsToSd(context, in, info.modulePath + File.separator + info.resPath);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder("haohua failed");
            message.append(e.toString());
        }
    }


    /**
     * Copies in 1 KB chunks and closes both the given input stream and the output file.
     */
    private void copyIsToSd(Context context, InputStream in, String sdPath) throws IOException {
        FileOutputStream fos = new FileOutputStream(new File(sdPath));
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.flush();
        in.close();
        fos.close();
    }


    /**
     * Jar modules take precedence, so an APK plugin with the same moduleName is reached only when
     * map lacks that name. Returns null when neither map has the name or both are still null.
     */
    public ModuleInfo getModuleInfo(String moduleName){
        if(map!= null && map.containsKey(moduleName)){
            return map.get(moduleName);
        }
        if(apkMap!= null && apkMap.containsKey(moduleName)){
            return apkMap.get(moduleName);
        }
        return null;
    }

}
