/*
 * Reads the host app's version name and label and checks whether another package is installed, all
 * through PackageManager, falling back to plain values instead of throwing.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HFAppUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent, so null is returned as empty text, the same as a failed
            // lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        // Without a label the package name stands in, so the result is never null.
        return label == null ? context.getPackageName() : label.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty input answers false before PackageManager is asked.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; the PackageInfo itself is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
