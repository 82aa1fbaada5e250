/*
 * Compares dotted version strings segment by segment as integers.
 */
package com.pingan.anydoor.dynamic.utils;

public class ModuleUtils {

    /**
     * 字符串版本的版本号比较
     *
     * @param v1
     * @param v2
     * @return v1 > v2 返回true，否则返回false
     */
    public static boolean compareVersion(String v1, String v2) {
        String[] oriVs = v1.split("\\.");
        String[] curVs = v2.split("\\.");
        int sz = (oriVs.length > curVs.length) ? curVs.length : oriVs.length;

        for (int i = 0; i < sz; i++) {
            // Segments compare as integers, so "1.10" beats "1.9" (10 - 9 = 1). A non-numeric
            // segment throws NumberFormatException.
            int diff = Integer.valueOf(oriVs[i]) - Integer.valueOf(curVs[i]);
            if (diff != 0) {
                return diff > 0;
            }
        }

        // When the shared segments are equal, the longer string is greater, so "1.2.1" against
        // "1.2" is true. Equal strings give false.
        return oriVs.length > curVs.length;
    }
}
