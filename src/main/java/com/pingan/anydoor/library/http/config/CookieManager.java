/*
 * In-memory OkHttp cookie jar keyed by host name; nothing is written to disk, so cookies last only
 * as long as this object.
 */
package com.pingan.anydoor.library.http.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Keeps the cookies servers set, per host, for the life of the process. */
public class CookieManager implements CookieJar {
    /**
     * A concurrent map because OkHttp may save and load cookies from different threads; each
     * host's list is replaced whole rather than edited.
     */
    private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> old = cookies.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                boolean replaced = false;
                for (Cookie fresh : received) {
                    // A stored cookie is dropped when any new cookie has the same name and path,
                    // e.g. an old sid on / is replaced by a new sid on /, but a sid on /api is
                    // kept.
                    replaced |= fresh.name().equals(cookie.name()) && fresh.path().equals(cookie.path());
                }
                if (!replaced) {
                    kept.add(cookie);
                }
            }
        }
        kept.addAll(received);
        cookies.put(url.host(), kept);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> stored = cookies.get(url.host());
        if (stored != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : stored) {
                // Expired cookies are skipped but stay stored until replaced or cleared; matches
                // checks domain, path and the secure flag against the request.
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    public void clearCookie() {
        cookies.clear();
    }
}
