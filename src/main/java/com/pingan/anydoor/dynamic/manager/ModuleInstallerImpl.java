/*
 * Copies bundled jar modules out of the app's assets into a private "module" directory and loads
 * each one with a DexClassLoader. readJarModuleDirFromAssets walks assets/module and hands each
 * subfolder to readJarModuleFileFromAssets. That method parses the folder's .txt descriptor into a
 * ModuleInfo, copies the jar to disk and records modulePath and sdPath. loadAllJar and loadOneJar
 * need those paths, plus md5Value, to verify the file, extract an optional resource entry, unpack
 * native libraries and build the class loader. saveModuleInfo merges module maps into a store kept
 * under MODULE_INSTALL_MAP, and the two version-code methods compare or record the app's
 * versionCode in preferences.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pingan.anydoor.dynamic.utils.ModuleHelperUtils;
import com.pingan.anydoor.dynamic.utils.ModuleInstallUtils;
import com.pingan.anydoor.dynamic.utils.ModulePreferencesUtils;
import com.pingan.anydoor.dynamic.utils.ModuleSafeUtils;
import com.pingan.anydoor.dynamic.utils.ModuleSaveUtils;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ModuleInstallerImpl {

    private static final String JAR_CODE_FOR_INSTALL = "jar_code_for_install";
    public static final String MODULE_INSTALL_MAP = "module_install_map";
    private static final String TAG = "hh-tag";

    /**
     * Returns null when assets/module is missing or empty, or when listing it throws; otherwise
     * returns a map keyed by moduleName. Folders whose descriptor can't be used are left out, and
     * if two descriptors share a moduleName only the one read later stays in the map.
     */
    public static Map<String, ModuleInfo> readJarModuleDirFromAssets(Context context) {
        Logger.d(TAG, "初始化jar组件 start");
        try {
            String[] moduleFiles = context.getAssets().list("module");
            if (moduleFiles == null || moduleFiles.length == 0) {
                Logger.d(TAG, "初始化jar组件 assets module dir is null");
                return null;
            }
            // Each module's own subfolder is created beneath this directory by
            // readJarModuleFileFromAssets.
            File moduleDir = context.getDir("module", Context.MODE_PRIVATE);
            if (moduleDir.exists()) {
                moduleDir.delete();
            }
            moduleDir.mkdir();
            Map<String, ModuleInfo> moduleInfoMap = new HashMap<String, ModuleInfo>();
            for (String moduleFile : moduleFiles) {
                ModuleInfo moduleInfo = readJarModuleFileFromAssets(context, moduleFile);
                if (moduleInfo != null) {
                    moduleInfoMap.put(moduleInfo.moduleName, moduleInfo);
                }
            }
            return moduleInfoMap;
        } catch (IOException e) {
            Logger.d(TAG, "初始化jar组件 ssets do not have module dir");
        }
        Logger.d(TAG, "初始化jar组件 end");
        return null;
    }

    /**
     * A folder needs at least two entries, a descriptor and the jar, or null is returned. Only the
     * first .txt entry is parsed, and only the first other entry is copied, in listing order. For
     * example, the entries [a.jar, info.txt, b.jar] yield a.jar, and b.jar is never copied.
     */
    public static ModuleInfo readJarModuleFileFromAssets(Context context,String moduleFile) throws IOException {
        Logger.d(TAG, "初始化jar组件 jar目录路径 = " + moduleFile);
        String moduleFolder = "module" + File.separator + moduleFile;
        String[] files = context.getAssets().list(moduleFolder);
        if (files == null || files.length < 2) {
            Logger.d(TAG, "初始化jar组件 assets " + moduleFile + " dir is null");
            return null;
        }
        ModuleInfo moduleInfo = null;
        for (String fileName : files) {
            if (fileName.endsWith(".txt")) {
                moduleInfo = ModuleInstallUtils.readTxtFileFromAssets(moduleFolder + File.separator + fileName);
                Logger.d(TAG, "初始化jar组件 配置info文件 = " + (moduleFolder + File.separator + fileName));
                break;
            }
        }
        // A descriptor without a moduleName is rejected before anything is written to disk.
        if (null == moduleInfo || TextUtils.isEmpty(moduleInfo.moduleName)) {
            return null;
        }
        File file = context.getDir("module", Context.MODE_PRIVATE);
        String pathName = file.getAbsolutePath() + File.separator + moduleFile;
        Logger.d(TAG, "初始化jar组件 sd 组件 path = " + pathName);
        File modulePath = new File(pathName);
        if (modulePath.exists()) {
            modulePath.delete();
        }
        modulePath.mkdir();
        for (String fileName : files) {
            Logger.d(TAG, "初始化jar组件 jar文件路径 = " + fileName);
            if (fileName.endsWith(".txt")) {
                continue;
            }
            // modulePath is the per-module folder and sdPath is the copied jar. loadOneJar reads
            // both, so they must be set before it is called.
            moduleInfo.modulePath = pathName;
            moduleInfo.sdPath = pathName + File.separator + fileName;
            // Marks where the module came from, for code that reads ModuleInfo later.
            moduleInfo.originSource = "assets";
            ModuleInstallUtils.readAssetsToSd(moduleFolder + File.separator + fileName,
                    pathName + File.separator + fileName);
            break;
        }

        return moduleInfo;
    }

    /**
     * Every entry is loaded, but the boolean from loadOneJar is dropped. A module that fails
     * verification keeps whatever classLoader it already had.
     */
    public static void loadAllJar(Context context, Map<String, ModuleInfo> moduleList) {
        for (String key : moduleList.keySet()) {
            ModuleInfo moduleInfo = moduleList.get(key);
            loadOneJar(context, moduleInfo);
        }
    }

    /**
     * Returns false without touching disk when checkResourceValid rejects the file at sdPath
     * against md5Value. resPath is skipped when it is empty or the literal text "null", which is
     * what a descriptor line "resPath=null" produces. Native libraries are unpacked into
     * modulePath/lib before the loader is built, because that directory is the loader's native
     * search path. Optimized dex goes to the app's private "dex" directory, and the host class
     * loader is the parent.
     */
    public static boolean loadOneJar(Context context, ModuleInfo info) {
        Logger.d(TAG, "info = " + info.moduleName);
        if (!ModuleSafeUtils.checkResourceValid(info.sdPath, info.md5Value)) {
            return false;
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
        return true;
    }

    /**
     * Runs the same steps as loadOneJar but returns nothing, so callers can't tell a rejected file
     * from a loaded one.
     */
    public static void loadModuleInfoJar(Context context, ModuleInfo info) {
        Logger.d(TAG, "info = " + info.moduleName);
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
    }

    /**
     * Extracts the jar entry named by resPath to the same relative path under modulePath, creating
     * parent directories first. For example, resPath "res/a.zip" with modulePath ".../module/m1"
     * writes ".../module/m1/res/a.zip". Any exception ends the extraction quietly.
     */
    private static void readModuleInfoRes(ModuleInfo info) {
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
            copyIsToSd(in, info.modulePath + File.separator + info.resPath);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder("haohua failed");
            message.append(e.toString());
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams, including the
     * caller's input stream.
     */
    private static void copyIsToSd(InputStream in, String sdPath) throws IOException {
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
     * A null map is ignored. Otherwise the stored map is read, new entries replace stored ones
     * with the same key through putAll, and the whole map is written back. The method is
     * synchronized on the class so that concurrent read-merge-write cycles don't interleave.
     */
    public static synchronized void saveModuleInfo(Context context, Map<String, ModuleInfo> newModuleInfoList) {
        if (null == newModuleInfoList) {
            return;
        }
        Map<String, ModuleInfo> oldModuleInfoList = ModuleSaveUtils.getModuleInfo(context, MODULE_INSTALL_MAP);
        oldModuleInfoList.putAll(newModuleInfoList);
        ModuleSaveUtils.saveModuleInfo(context, oldModuleInfoList, MODULE_INSTALL_MAP);
    }

    /**
     * Returns true only when the versionCode stored under JAR_CODE_FOR_INSTALL equals the app's
     * current versionCode. If the package lookup fails, -1 is used for the comparison instead.
     */
    public static boolean isFirstInstallJar(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int currentInstallVersion = ModulePreferencesUtils.getInt(context, JAR_CODE_FOR_INSTALL);
        return currentInstallVersion == versionCode;
    }

    /**
     * Stores the current versionCode, or -1 if the lookup fails. isFirstInstallJar then returns
     * true until the app's versionCode changes.
     */
    public static void setFirstInstallJar(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ModulePreferencesUtils.putInt(context, JAR_CODE_FOR_INSTALL, versionCode);
    }


}
