/*
 * Checks that a string is an http or https URL whose whole text also matches the platform's
 * web-URL pattern.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * 通用校验
 */
public class CommonUtils {

    /**
     * http(s) 开头且格式合法的链接
     */
    public static boolean isValidURL(String url) {
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
