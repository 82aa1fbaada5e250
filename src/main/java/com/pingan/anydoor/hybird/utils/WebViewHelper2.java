package com.pingan.anydoor.hybird.utils;

import android.webkit.WebView;

/**
 * 页面开始加载时的扩展点; 此版本无需额外处理
 */
public class WebViewHelper2 {

    public static void onPageStarted(WebView view) {
    }
}
