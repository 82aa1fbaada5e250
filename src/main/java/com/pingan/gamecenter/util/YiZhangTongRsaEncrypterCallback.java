package com.pingan.gamecenter.util;

import android.webkit.JavascriptInterface;

public abstract class YiZhangTongRsaEncrypterCallback {
    @JavascriptInterface
    public void outPassword(String password) {
        encryptedValue(password);
    }

    public abstract void onEncrypterReady();

    public abstract void encryptedValue(String value);
}
