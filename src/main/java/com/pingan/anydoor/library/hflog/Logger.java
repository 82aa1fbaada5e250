/*
 * Gates all android.util.Log output behind one static flag that init sets; until init("open")
 * runs, every method returns without logging. Each short overload forwards to its tagged twin with
 * the fixed tag. json pretty-prints objects and arrays before logging them at debug level.
 */
package com.pingan.anydoor.library.hflog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log facade over android.util.Log. Output is off until init("open") switches it on.
 */
public class Logger {
    private static final String DEFAULT_TAG = "anydoor";
    /**
     * Shared by every method and false by default, so nothing is logged before init runs.
     */
    private static boolean enabled = false;

    /** logState "open" (any case) switches logging on; any other value switches it off. */
    public static void init(String logState) {
        enabled = "open".equalsIgnoreCase(logState);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null msg into the text null instead of passing null on to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable t) {
        e(DEFAULT_TAG, t);
    }

    public static void e(String tag, Throwable t) {
        if (enabled) {
            // The throwable's text becomes the message, and Log.e appends its stack trace.
            Log.e(tag, String.valueOf(t), t);
        }
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String tag, String json) {
        if (!enabled || json == null) {
            return;
        }
        String out = json;
        try {
            // Trimming lets leading whitespace pass the bracket check, and JSON is detected only
            // by its first character: " {\"a\":1}" is printed over three lines with a two-space
            // indent, while "42" is logged unchanged.
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                out = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                out = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // not JSON: logged unchanged
        }
        // On a parse failure, out still holds the untrimmed input.
        Log.d(tag, out);
    }
}
