/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.utils.ContextHolder: the application
 * context, set by UMShareAPI.get.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
