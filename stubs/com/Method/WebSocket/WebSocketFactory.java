/*
 * Stand-in for the WebSocket bridge (com.Method.WebSocket.WebSocketFactory) that game pages got
 * as a JS object on WebViews older than API 19; those have WebSocket themselves, and this build
 * runs on newer ones, so the object only holds its WebView.
 */
package com.Method.WebSocket;

import android.webkit.WebView;

public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }
}
