/*
 * Writes into SharedPrefUtils' file under adCode, so SharedPrefUtils.getLong with the same code
 * reads the time back.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;

/**
 * 记录插件页广告的展示时间, PluginAdManager.preDealPluginAd经SharedPrefUtils按展示规则读取
 */
public class PluginAdShowRecorder {

    public static void saveShowTime(Context context, String adCode, long time) {
        // apply returns at once; reads in this process see the value before it reaches disk.
        context.getSharedPreferences(SharedPrefUtils.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong(adCode, time).apply();
    }
}
