/*
 * Turns text into one Base64 line of its UTF-8 bytes and back. decode answers null, rather than
 * throwing, for null input or input that Base64.decode rejects.
 */
package com.pingan.jkframe.util;

import android.util.Base64;

/**
 * Encodes text for storage as Base64 of its UTF-8 bytes, and reads it back.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(String text) {
        // NO_WRAP keeps the result on a single line with no line breaks.
        return Base64.encodeToString(Utf8Util.toUtf8Bytes(text), Base64.NO_WRAP);
    }

    /**
     * Returns null for null or text that is not Base64.
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return Utf8Util.toUtf8String(Base64.decode(encoded, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
