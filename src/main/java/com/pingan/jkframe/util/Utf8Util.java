/*
 * Converts between strings, UTF-8 byte arrays and ByteBuffers. Strings become bytes through
 * toUtf8Bytes and bytes become strings through toUtf8String; the buffer helpers wrap or drain
 * bytes around these two. Empty input on either side maps to null, so an empty string does not
 * round-trip.
 */
package com.pingan.jkframe.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * UTF8字符编码工具类
 */
public final class Utf8Util {

    private Utf8Util() {
    }

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static final String CHARSET_NAME_UTF8 = "UTF-8";

    /**
     * desc: 获取字符串的UTF8编码的byte[].
     *
     * @param s 字符串.
     * @return 获取字符串的UTF8编码的byte[].
     */
    public static final byte[] toUtf8Bytes(String s) {
        // An empty string returns null, not an empty array.
        if (StringUtil.isEmpty(s)) {
            return null;
        }

        try {
            return s.getBytes(CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    private static ByteBuffer toByteBuffer(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return ByteBuffer.wrap(bytes);
    }

    private static ByteBuffer toByteBuffer(String s) {
        byte[] bytes = toUtf8Bytes(s);
        if (bytes == null) {
            return null;
        }
        return ByteBuffer.wrap(bytes);
    }

    private static byte[] toByteArray(ByteBuffer bb) {
        if (bb == null) {
            return null;
        }
        // Copies the bytes between position and limit and advances the buffer's position to its
        // limit.
        byte[] bytes = new byte[bb.limit() - bb.position()];
        try {
            bb.get(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * desc: 从字节数组中解析出String.
     *
     * @param utf8Bytes 字节数组.
     * @return 从字节数组中解析出的String.
     */
    public static final String toUtf8String(byte[] utf8Bytes) {
        // Null and empty arrays both give null.
        if (utf8Bytes == null || utf8Bytes.length == 0) {
            return null;
        }

        try {
            return new String(utf8Bytes, CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            return new String(utf8Bytes);
        }
    }

    private static String bufferToString(ByteBuffer bb) {
        return toUtf8String(toByteArray(bb));
    }

}
