/*
 * Stand-in for the TalkingData SDK's com.tendcloud.tenddata.prefs.PrefUtil: String and long values
 * in a named SharedPreferences file. With no context, reads give the default and writes do nothing.
 */
package com.tendcloud.tenddata.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static SharedPreferences prefs(Context context, String file) {
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        SharedPreferences p = prefs(context, file);
        return p == null ? defValue : p.getString(key, defValue);
    }

    public static long getValue(Context context, String file, String key, long defValue) {
        SharedPreferences p = prefs(context, file);
        return p == null ? defValue : p.getLong(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        SharedPreferences p = prefs(context, file);
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    public static void putValue(Context context, String file, String key, long value) {
        SharedPreferences p = prefs(context, file);
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }
}
