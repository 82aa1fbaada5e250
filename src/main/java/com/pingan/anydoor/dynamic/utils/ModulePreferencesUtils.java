/*
 * Wraps the private SharedPreferences file "anyDoor_module", with getString overloads that read
 * from another named file instead. Writers commit synchronously and return whether the write
 * succeeded. A null context short-circuits every call, but the value returned differs between the
 * string and int getters.
 */
package com.pingan.anydoor.dynamic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ModulePreferencesUtils {
	public static final String PREFERENCE_NAME = "anyDoor_module";

	/**
	 * Returns false for a null context, otherwise the result of commit, which finishes writing
	 * before it returns.
	 */
	public static boolean putString(Context ctxt, String key, String value) {
		if (ctxt == null) {
            return false;
        }
        SharedPreferences.Editor editor = ctxt.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
	}

	/**
	 * Reads from the file named spfName rather than PREFERENCE_NAME, and a missing key gives null.
	 */
	public static String getString(String spfName, Context ctxt, String key) {
		if (ctxt == null) {
            return "";
        }
		return getString(spfName, ctxt, key, null);
	}
	
	/**
	 * A null context yields "" but a missing key yields null, so callers must check for both.
	 */
	public static String getString(Context ctxt, String key) {
		if (ctxt == null) {
			return "";
		}
		return getString(ctxt, key, null);
	}
	
	/**
	 * With a null context the empty string is returned, not defaultValue.
	 */
	public static String getString(Context ctxt, String key, String defaultValue) {
		if (ctxt == null) {
            return "";
        }
		SharedPreferences settings = ctxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	public static String getString(String spfName, Context ctxt, String key, String defaultValue) {
		if (ctxt == null) {
            return "";
        }
		SharedPreferences settings = ctxt.getSharedPreferences(spfName,
				Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	public static boolean putInt(Context ctxt, String key, int value) {
		if (ctxt == null) {
            return false;
        }
        SharedPreferences.Editor editor = ctxt.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
	}
	
	/**
	 * Uses -1 as the default when the key is absent.
	 */
	public static int getInt(Context ctxt, String key) {
		return getInt(ctxt, key, -1);
	}
	
	/**
	 * Unlike the string getters, a null context returns defaultValue here.
	 */
	public static int getInt(Context ctxt, String key, int defaultValue) {
		if (ctxt == null) {
            return defaultValue;
        }
		SharedPreferences settings = ctxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}
}
