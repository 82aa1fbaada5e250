/*
 * Converts between JSON text and Java objects with one shared Gson; parse errors are logged
 * through Logger and returned as null, so callers must expect null.
 */
package com.pingan.anydoor.library.http.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Object and JSON text conversion through gson. Parse failures give null. */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObjectByClass(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static <T> T jsonToObjectByClass(JSONObject json, Class<T> cls) {
        return json == null ? null : jsonToObjectByClass(json.toString(), cls);
    }

    public static <T> List<T> jsonToListObjectByClass(String json, Class<T> cls) {
        try {
            // TypeToken.getParameterized builds List<cls> at runtime, because a class literal
            // cannot carry the element type; without it the elements would come back as maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static String objectToJsonString(Object object) {
        // Not guarded, unlike the parsing methods: serialization errors propagate to the caller.
        return GSON.toJson(object);
    }

    public static Map<String, Object> fromJson(String json) {
        try {
            // Untyped parsing: numbers arrive as Double, e.g. {"n":1} gives n = 1.0, and nested
            // objects arrive as maps.
            return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
