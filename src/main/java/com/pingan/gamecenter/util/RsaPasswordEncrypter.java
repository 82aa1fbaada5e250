/*
 * Encrypts a password by calling a JavaScript function inside a hidden WebView that loads a
 * bundled asset page, passing one of two hex key constants chosen by whether the registered API
 * type is "prod". The constructor starts the page load and reports readiness through the
 * callback's onEncrypterReady, and encryptPassword should run only after that. The same callback
 * object is exposed to the page's scripts under the name myObject.
 */
package com.pingan.gamecenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.jkframe.api.ApiMetaRegistry;

@SuppressLint("SetJavaScriptEnabled")
public final class RsaPasswordEncrypter {

    /**
     * Read per instance when the encrypter is constructed.
     */
    private boolean isProd = "prod".equals(ApiMetaRegistry.apiType);

    private static final String KEY_HEX_PROD = "BB955F6C6185B341C1A42EBF1FF9971B273878DBDAB252A0F1C305EBB529E116D807E0108BE6EDD47FF8DC5B6720FFE7F413CBB4ACDFB4C6BE609A5D60F5ADB261690A77755E058D4D9C0EC4FC2F5EB623DEBC88896003FBD8AFC4C3990828C66062A6D6CE509A2B0F8E06C4E332673FB86D235164B62B6110C1F1E0625B20ED";
    private static final String KEY_HEX_TEST = "D6D2402F1C98E208FF2E863AA29334BD65AE1932A821502D9E5673CDE3C713ACFE53E2103CD40ED6BEBB101B484CAE83D537806C6CB611AEE86ED2CA8C97BBE95CF8476066D419E8E833376B850172107844D394016715B2E47E0A6EECB3E83A361FA75FA44693F90D38C6F62029FCD8EA395ED868F9D718293E9C0E63194E87";
    private WebView webView;

    public RsaPasswordEncrypter(Context context,
            final YiZhangTongRsaEncrypterCallback callback) {
        webView = new WebView(context);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(callback, "myObject");
        webView.loadUrl("file:///android_asset/pag_assets/RSAJSon.htm");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Signals that the page, and the script function that encryptPassword calls, have
                // loaded.
                callback.onEncrypterReady();
            }

        });
    }

    public void encryptPassword(String password) {

        // The key reaches the script as a quoted hex string literal.
        String key = isProd ? KEY_HEX_PROD : KEY_HEX_TEST;
        // escape so the password stays inside the JavaScript string literal
        String escaped = password == null ? null
                : password.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        // For example, a password of it's%1 is sent as it\'s%251. The % is encoded because a
        // javascript: URL is percent-decoded before the script runs. A null password becomes the
        // literal text null inside the quotes.
        webView.loadUrl("javascript:PSAPassword('" + escaped + "','" + key
                + "')");

    }

}
