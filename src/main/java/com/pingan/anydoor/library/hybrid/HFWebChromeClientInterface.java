/*
 * Callbacks that a page container implements to receive the page title and the loading progress
 * from its web view's chrome client.
 */
package com.pingan.anydoor.library.hybrid;

import android.webkit.WebView;

/** What a page container hears from its web view's chrome client. */
public interface HFWebChromeClientInterface {
    void receiveTitle(String title);

    void onProgressChanged(WebView view, int newProgress);
}
