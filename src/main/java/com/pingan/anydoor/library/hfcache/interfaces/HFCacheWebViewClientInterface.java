/*
 * A setter and getter pair through which the client's HFCache is attached and read back.
 */
package com.pingan.anydoor.library.hfcache.interfaces;

import com.pingan.anydoor.library.hfcache.HFCache;

/** A WebViewClient that answers resource requests from an HFCache. */
public interface HFCacheWebViewClientInterface {
    void setHFCache(HFCache hfCache);

    HFCache getHFCache();
}
