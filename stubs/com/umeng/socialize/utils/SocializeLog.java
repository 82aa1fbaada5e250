/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.utils.SocializeLog. Its callers pass no
 * message, so each line names the calling method; lines are written only when Config.DEBUG is on.
 */
package com.umeng.socialize.utils;

import android.util.Log;

import com.umeng.socialize.Config;

public class SocializeLog {
    private static final String TAG = "SocializeLog";

    public static void error() {
        if (Config.DEBUG) {
            Log.e(TAG, "error in " + caller());
        }
    }

    public static void warn() {
        if (Config.DEBUG) {
            Log.w(TAG, "warning in " + caller());
        }
    }

    private static String caller() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
