/*
 * Compares two dotted version strings part by part, as whole numbers where possible, so callers
 * can tell which version is newer.
 */
package com.pingan.anydoor.sdk.common.utils;

/**
 * 版本号比较
 */
public class StringUtil {

    /**
     * 按 "." 分段逐段比较，数字段按数值比较
     *
     * @return 1：v1 较新；0：相同；-1：v2 较新
     */
    public static int compare(String v1, String v2) {
        // A null version becomes zero parts, so null compares equal to "0".
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        // Missing parts count as "0", so "1.2" and "1.2.0" are equal.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // If either part is not a whole number, the two parts compare as text, so "2a"
                // ranks above "10a".
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }
}
