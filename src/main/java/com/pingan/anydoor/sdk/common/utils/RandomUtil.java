/*
 * Produces random 16-character strings of letters and digits from a shared SecureRandom.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.security.SecureRandom;

/**
 * 随机字符串，用作一次性的 AES key
 */
public class RandomUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return 16 位字母数字
     */
    public static String getStringRandom() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each character is drawn uniformly from the 62 letters and digits, giving 62^16
            // possible strings.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
