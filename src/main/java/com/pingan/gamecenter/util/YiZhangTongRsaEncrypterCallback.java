/*
 * Bridge for a web page: the page calls outPassword, and the value is passed to the subclass's
 * encryptedValue hook.
 */
package com.pingan.gamecenter.util;

import android.webkit.JavascriptInterface;

public abstract class YiZhangTongRsaEncrypterCallback {
    @JavascriptInterface
    public void outPassword(String password) {
        encryptedValue(password);
    }

    protected abstract void onEncrypterReady();

    protected abstract void encryptedValue(String value);
}
