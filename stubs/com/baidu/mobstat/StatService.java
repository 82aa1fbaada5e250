/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService). The published jar
 * (mtj-sdk 4.0.7.6) has its stack map frames stripped and fails bytecode verification on the JVM,
 * and it reports to Baidu's servers. Here nothing is sent: events, and the time spent on each page
 * and activity, are written to the log.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " [" + label + "]");
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.i(TAG, "page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onResume(Activity activity) {
        onPageStart(activity, activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        onPageEnd(activity, activity.getClass().getName());
    }
}
