/*
 * Computes an HMAC-SHA1 over UTF-8 text and renders the digest as hex through MD5Coder.toHex.
 */
package com.pingan.anydoor.library.hfendecrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHACoder {

    /** HMAC-SHA1 of data (UTF-8) with key (UTF-8), as lower-case hex; null on failure. */
    public static String encodeHmacSHA1toString(String data, String key) {
        // Any failure, including a null data or key, yields null instead of an exception, so
        // callers must check for null.
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return MD5Coder.toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
