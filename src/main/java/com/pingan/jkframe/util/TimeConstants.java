/*
 * Gives millisecond counts for a second, minute, hour and day, each built from the previous unit.
 */
package com.pingan.jkframe.util;

/**
 * 时间常量
 */
public interface TimeConstants {

    long MILLIS_PER_SECOND = 1000;
    long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

}
