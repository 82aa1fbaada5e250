/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.utils.SdCardUtils: whether external
 * storage is mounted.
 */
package com.umeng.socialize.utils;

import android.os.Environment;

public class SdCardUtils {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
