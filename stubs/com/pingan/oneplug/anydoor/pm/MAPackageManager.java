/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.pm.MAPackageManager: installs plug-in
 * APKs by copying them into the app's private "oneplug" directory as <package>.apk, from an APK
 * file or from the app's assets (oneplug/<package>.apk), and reports through the callbacks.
 */
package com.pingan.oneplug.anydoor.pm;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pingan.oneplug.anydoor.install.ApkInstaller;
import com.pingan.oneplug.anydoor.install.IInstallCallBack;
import com.pingan.oneplug.anydoor.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MAPackageManager {
    private static final String ASSET_DIR = "oneplug";
    private static MAPackageManager instance;

    private final Context context;
    private InstallListener installListener;

    private MAPackageManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MAPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MAPackageManager(context);
        }
        return instance;
    }

    public void setInstallListener(InstallListener listener) {
        this.installListener = listener;
    }

    /** Where the APK of an installed package lies. */
    public File installedApk(String packageName) {
        return new File(context.getDir(ASSET_DIR, Context.MODE_PRIVATE), packageName + ".apk");
    }

    /** Installs every APK under assets/oneplug, marks them installed, then tells the listener. */
    public void installBuildinApps() {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            for (String name : names == null ? new String[0] : names) {
                if (name.endsWith(".apk")) {
                    installBuildinApk(name.substring(0, name.length() - 4), null);
                }
            }
        } catch (IOException e) {
            // no built-in plug-ins
        }
        context.getSharedPreferences(ApkInstaller.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ApkInstaller.KEY_BUILDIN_INSTALLED, true).apply();
        if (installListener != null) {
            installListener.installFinish();
        }
    }

    public void installBuildinApk(String packageName, IInstallCallBack callBack) {
        try {
            install(packageName, Util.copyToFile(context.getAssets().open(ASSET_DIR + "/" + packageName + ".apk"),
                    installedApk(packageName)), callBack);
        } catch (IOException e) {
            install(packageName, false, callBack);
        }
    }

    /** The package name is the APK's own, or else the file's name without ".apk". */
    public void installApkFile(String apkPath, IInstallCallBack callBack) {
        File apk = new File(apkPath);
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        String packageName = info != null ? info.packageName : apk.getName().replaceFirst("\\.apk$", "");
        File target = installedApk(packageName);
        try {
            boolean copied = apk.isFile() && (apk.getCanonicalPath().equals(target.getCanonicalPath())
                    || Util.copyToFile(new FileInputStream(apk), target));
            install(packageName, copied, callBack);
        } catch (IOException e) {
            install(packageName, false, callBack);
        }
    }

    private void install(String packageName, boolean copied, IInstallCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (copied) {
            callBack.onPacakgeInstalled(packageName);
        } else {
            installedApk(packageName).delete();
            callBack.onPackageInstallFail(packageName, "could not copy the APK of " + packageName);
        }
    }

    public interface InstallListener {
        void installFinish();
    }
}
