/*
 * Locates the plugin cache directories under the app's private files directory and creates the
 * root on demand.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;

import java.io.File;

public class HFAnydoorUtils {

    /** The root of the offline plugin caches in the app's files; made when missing. */
    public static File getPluginRootCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "anydoor_plugin_cache");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getPluginCacheDir(Context context, String name) {
        // Only the root is created; the named subdirectory is returned as a path and may not
        // exist.
        return new File(getPluginRootCacheDir(context), name);
    }
}
