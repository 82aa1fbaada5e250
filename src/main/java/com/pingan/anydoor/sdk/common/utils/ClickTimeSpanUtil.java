/*
 * Decides whether a click comes too soon after the last click that was let through.
 */
package com.pingan.anydoor.sdk.common.utils;

public class ClickTimeSpanUtil {

    private static long lastClickTime;

    /**
     * 判断距上次记录的点击是否不足指定的毫秒数
     */
    public static boolean isFastDoubleClick(long TIME) {
        boolean flag;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With TIME 500, a last click at 1000 and now 1300, the gap is 300, so this returns true
        // and the recorded time stays 1000. A first call, or a zero or negative gap, resets the
        // time and returns false.
        if (0 < timeD && timeD < TIME) {
            flag = true;
        } else {
            lastClickTime = time;
            flag = false;
        }
        return flag;
    }

}
