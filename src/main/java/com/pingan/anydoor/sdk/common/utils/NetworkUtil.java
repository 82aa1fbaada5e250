/*
 * Classifies the active network as WIFI, MOBILE, OTHER or INVALID, and answers whether any
 * connected network exists.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetworkUtil {

    /**
     * @return WIFI、MOBILE、OTHER，没有网络时为 INVALID
     */
    public static String getNetWorkStr(Context context) {
        NetworkInfo info = Tools.getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return "INVALID";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static boolean hasNetWork(Context context) {
        return !"INVALID".equals(getNetWorkStr(context));
    }
}
