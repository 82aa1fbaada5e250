/*
 * Stand-in for the plug-in host's com.pingan.oneplug.anydoor.install.ApkInstaller: whether the
 * APKs built into the app's assets have been installed (set by MAPackageManager).
 */
package com.pingan.oneplug.anydoor.install;

import android.content.Context;

public class ApkInstaller {
    public static final String PREFS = "oneplug";
    public static final String KEY_BUILDIN_INSTALLED = "buildin_installed";

    public static boolean isHasInstallBuildApp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_BUILDIN_INSTALLED, false);
    }
}
