/*
 * Gives the WebView a settable HFCache; superLoadUrl takes a URL, and superPostUrl takes a URL
 * with the POST body as bytes.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

import com.pingan.anydoor.library.hfcache.HFCache;

/** A WebView whose loads go through an HFCache; the super* methods load past it. */
public interface HFCacheWebViewInterface {
    void setHFCache(HFCache hfCache);

    HFCache getHFCache();

    void superLoadUrl(String url);

    void superPostUrl(String url, byte[] postData);
}
