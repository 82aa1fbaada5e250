/*
 * PREF_NAME is package-visible so PluginAdShowRecorder writes the file this reads; a key never
 * written returns defValue.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;

/**
 * H5容器的本地偏好存储(插件页广告的展示时间, 以广告编码为键)
 */
public class SharedPrefUtils {

    static final String PREF_NAME = "anydoor_h5_pref";

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
