/*
 * Immutable record of a bridge call's origin, built by HFNativeFunManager.callNativeFun from the
 * WebView and the first two args of the page's message.
 */
package com.pingan.anydoor.library.hybrid;

/**
 * Where a page's bridge call came from: the WebView (String.valueOf of its hashCode) and the
 * page's success and failure callback names.
 */
public class HFJsCallbackParam {
    /**
     * A text id rather than the WebView itself, so holding this object keeps no reference to the
     * view.
     */
    private final String mWebview;
    /**
     * A callback name is null when the page's args array is too short to hold it.
     */
    private final String successCallback;
    private final String failCallback;

    public HFJsCallbackParam(String webview, String successCallback, String failCallback) {
        this.mWebview = webview;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public String getmWebview() {
        return mWebview;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }
}
