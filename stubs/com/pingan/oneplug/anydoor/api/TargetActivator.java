/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.api.TargetActivator: loads an
 * installed plug-in APK with the platform's DexClassLoader (parent: the app's class loader),
 * registers its ProxyEnvironment and reports the package as loaded. A plug-in whose APK is not
 * installed is not reported.
 */
package com.pingan.oneplug.anydoor.api;

import android.content.Context;
import android.util.Log;

import com.pingan.oneplug.anydoor.ProxyEnvironment;
import com.pingan.oneplug.anydoor.pm.MAPackageManager;

import java.io.File;

import dalvik.system.DexClassLoader;

public class TargetActivator {
    private static final String TAG = "TargetActivator";

    public static void loadTarget(Context context, String packageName, ITargetLoadedCallBack callBack) {
        loadTarget(context, packageName, null, callBack);
    }

    /** apkPath null: the APK installed for the package by MAPackageManager. */
    public static void loadTarget(Context context, String packageName, String apkPath, ITargetLoadedCallBack callBack) {
        File apk = apkPath != null ? new File(apkPath) : MAPackageManager.getInstance(context).installedApk(packageName);
        if (!apk.isFile()) {
            Log.w(TAG, "plug-in not installed: " + packageName);
            return;
        }
        File optimized = context.getDir("oneplug_dex", Context.MODE_PRIVATE);
        ProxyEnvironment.register(packageName,
                new DexClassLoader(apk.getAbsolutePath(), optimized.getAbsolutePath(), null, context.getClassLoader()));
        if (callBack != null) {
            callBack.onTargetLoaded(packageName);
        }
    }
}
