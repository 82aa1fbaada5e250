/*
 * Picks the modules to fetch and downloads them through DownLoadManager. requestOnlineModuleData
 * stores the context and calls sendModuleConfigRequest. That method compares a fixed list of
 * modules with the installed and downloaded records from ModuleSaveUtils, then passes the missing
 * or newer ones to downloadFile. downloadFile maps each module to a path from getSdSavePath and,
 * once the batch completes, saves the batch under the "module_download" key that the next
 * comparison reads. The context field is shared by the path lookup and the download callbacks.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;
import android.widget.Toast;

import com.pingan.anydoor.dynamic.model.ModuleList;
import com.pingan.anydoor.dynamic.utils.ModuleSaveUtils;
import com.pingan.anydoor.dynamic.utils.ModuleUtils;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.easyretrofit.download.DownLoadBackListener;
import com.pingan.anydoor.library.http.easyretrofit.download.DownLoadManager;
import com.pingan.anydoor.library.http.easyretrofit.download.db.DownLoadEntity;
import com.pingan.anydoor.library.module.ModuleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块下载管理类
 *
 */

public class ModuleDownloadManager {

    private static class DownloadSingletonHolder {
        private final static ModuleDownloadManager instance = new ModuleDownloadManager();
    }

    public static ModuleDownloadManager getInstance() {
        return DownloadSingletonHolder.instance;
    }

    /**
     * Set by requestOnlineModuleData and downloadFile(Context); read by getDowanloadPath and by
     * the toasts in the callbacks.
     */
    private Context context;

    public String getDowanloadPath() {
        // Only requestOnlineModuleData and downloadFile set the context; installs reach here first.
        Context ctx = context != null ? context : ModuleInstaller.getInstance().getContext();
        // getDir creates the app-private directory if it is absent, so the returned path exists.
        File f = ctx.getDir("module_download", Context.MODE_PRIVATE);
        return f.getAbsolutePath();
    }

    /**
     * A jar module goes to <download>/module/<moduleName>/<moduleName>.jar and anything else to
     * <download>/oneplug/<pkgName>.apk. For example, smartvoice gives
     * .../module/smartvoice/smartvoice.jar and zxing gives
     * .../oneplug/com.pingan.anydoor.zxing.apk. The parent directories are made first so the
     * downloader can write there.
     */
    public String getSdSavePath(ModuleInfo module) {
        // Only the exact type "jar" takes this branch; a null or any other type is treated as apk.
        if ("jar".equals(module.type)) {
            new File(getDowanloadPath() + "/module/" + module.moduleName).mkdirs();
            return getDowanloadPath() + "/module/" + module.moduleName + File.separator + module.moduleName + ".jar";
        } else {
        	new File(getDowanloadPath() + "/oneplug/").mkdirs();
            return getDowanloadPath() + "/oneplug/" + module.pkgName + ".apk";
        }
    }

    public void requestOnlineModuleData(Context context) {
        // Stored before the request so that getDowanloadPath and the download callbacks use this
        // context.
        this.context = context;
        sendModuleConfigRequest(context);
    }

    /**
     * 与已安装和已下载的模块比较版本，下载需要更新的模块
     */
    public void sendModuleConfigRequest(Context context) {

        // Both maps are keyed by module name, matching the lookups in the loop below.
        Map<String, ModuleInfo> installedModules = ModuleSaveUtils.getModuleInfo(context, "module_install_map");//安装
        Map<String, ModuleInfo> downloadedModules = ModuleSaveUtils.getModuleInfo(context, "module_download");//下载

        //比较版本 获得要下载的模块
        Map<String, ModuleInfo> modulesToDownload = new HashMap<>();
        //待比较的全部模块
        ModuleList moduleList = new ModuleList();
        
        // The modules to compare are built here, not fetched; each needs moduleName, version, type
        // and downloadUrl for the path and download steps.
        ModuleInfo smartVoiceModule = new ModuleInfo();
        smartVoiceModule.moduleName = "smartvoice";
        smartVoiceModule.md5Value = "633e989734569ed9e909a057a5db2d3b";
        smartVoiceModule.clsPath = "com.pingan.anydoor.smartvoice.SmartVoiceModule";
        smartVoiceModule.type = "jar";
        smartVoiceModule.version = "1.1";
        smartVoiceModule.pkgName = "";
        smartVoiceModule.resPath = "assets/smartvoice_1.0.png";
        smartVoiceModule.downloadUrl = "https://download.example/module/smartvoice.jar";

        ModuleInfo zxingModule = new ModuleInfo();
        zxingModule.moduleName = "zxing";
        zxingModule.md5Value = "d797d2c58e51557abe8fb351ff182a44";
        zxingModule.clsPath = "com.pingan.anydoor.zxing.ZXModule";
        zxingModule.type = "apk";
        zxingModule.version = "1.3";
        zxingModule.pkgName = "com.pingan.anydoor.zxing";
        zxingModule.downloadUrl = "https://download.example/module/com.pingan.anydoor.zxing.apk";

        moduleList.modules = new ArrayList<>();
        moduleList.modules.add(smartVoiceModule);
        moduleList.modules.add(zxingModule);//zxing	

        // Trace: a module in neither map is queued. If compareVersion(listed, installed) accepts
        // it, it is queued by the first check; otherwise the downloaded record gets the same test.
        // A module found in either map but accepted by neither test is skipped; for example, zxing
        // installed and not newer is left out.
        for (ModuleInfo module : moduleList.modules) {
            if (installedModules.containsKey(module.moduleName)) {
                ModuleInfo known = installedModules.get(module.moduleName);
                if (ModuleUtils.compareVersion(module.version, known.version)) {
                    modulesToDownload.put(module.moduleName, module);
                    continue;
                }
            }
            if (downloadedModules.containsKey(module.moduleName)) {
                ModuleInfo known = downloadedModules.get(module.moduleName);
                if (ModuleUtils.compareVersion(module.version, known.version)) {
                    modulesToDownload.put(module.moduleName, module);
                    continue;
                }
            }
            // Reached only when no comparison queued the module; the nested checks mean that being
            // in either map excludes it here.
            if(!installedModules.containsKey(module.moduleName) ){
                if(!downloadedModules.containsKey(module.moduleName)){
                    modulesToDownload.put(module.moduleName, module);
                }
            }
        }
        
        //最终保存下载列表
        downloadFile(modulesToDownload);
    }
  
    public void downloadFile(final Map<String, ModuleInfo> moduleMap) {
        List<DownLoadEntity> entityList = new ArrayList<>();
        // A null or empty map does nothing; the list made above is simply dropped.
        if (moduleMap == null||moduleMap.size()==0) {
            return;
        }

        for (String name : moduleMap.keySet()) {
            DownLoadEntity downLoadEntity = new DownLoadEntity();
            ModuleInfo module = moduleMap.get(name);
            // The URL and save path come only from each ModuleInfo; the key is used just for the
            // lookup.
            downLoadEntity.url = moduleMap.get(name).downloadUrl;
            downLoadEntity.saveName = getSdSavePath(module);
            entityList.add(downLoadEntity);
        }

        // All entries go in one job tagged "download_module". Progress is a fraction scaled by 100
        // for the log, so 0.25 logs "25.0".
        DownLoadManager.getInstance().downLoad(entityList, "download_module", new DownLoadBackListener() {

            @Override
            public void onDownLoading(double totalProgress) {
                Logger.d("hh-tag", "开始下载：" + String.valueOf(totalProgress * 100));
            }

            @Override
            public void onError(DownLoadEntity downLoadEntity, Throwable e) {
                // An error on one entry is only logged and shown; nothing is saved for it.
                Logger.d("hh-tag", "onError ======== ");
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart(double totalProgress) {
                Logger.d("hh-tag", "onStart ======== " + "开始下载：" + String.valueOf(totalProgress * 100));
                Toast.makeText(context, "开始下载", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Logger.d("hh-tag", "onCancel ======== ");
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted() {
                // moduleMap is stored under the same key that sendModuleConfigRequest reads as
                // downloaded records. It is saved only when the whole batch completes.
                ModuleSaveUtils.saveModuleInfo(context, moduleMap, "module_download");
                Logger.d("hh-tag", "onCancel ======== " + "下载完成");
                Toast.makeText(context, "下完了", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores ctx in the shared field, then submits two fixed entries under the same tag. Its
     * callbacks only show toasts and save no module record.
     */
    public void downloadFile(final Context ctx) {
        context=ctx;
        List<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
        DownLoadEntity downLoadEntity = new DownLoadEntity();
        downLoadEntity.url = "http://dlsw.baidu.com/sw-search-sp/soft/80/10547/QQMusicForYQQ_12.57.3805.413_setup.1460617481.exe";
        downLoadEntity.saveName = getDowanloadPath() + "1.apk";
        list.add(downLoadEntity);
        DownLoadEntity downLoadEntity1 = new DownLoadEntity();
        downLoadEntity1.url = "http://dlsw.baidu.com/sw-search-sp/soft/70/17456/BaiduAn_Setup_8.1.0.7141.1459396875.exe";
        downLoadEntity1.saveName = getDowanloadPath() + "2.apk";
        list.add(downLoadEntity1);
        DownLoadManager.getInstance().downLoad(list, "download_module", new DownLoadBackListener() {
            @Override
            public void onDownLoading(double totalProgress) {
            }

            @Override
            public void onError(DownLoadEntity downLoadEntity, Throwable e) {
                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart(double totalProgress) {
                Toast.makeText(ctx, "开始下载", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ctx, "取消了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted() {
                Toast.makeText(ctx, "下完了", Toast.LENGTH_LONG).show();
            }
        });
    }

}
