/*
 * Formats the current time with a caller's pattern in the default locale and passes today checks
 * on to Tools.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    public static String getCurrentFormtTime(String pattern) {
        // A new formatter is built per call, so no formatter state is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static boolean isToday(long time) {
        return Tools.isToday(time);
    }
}
