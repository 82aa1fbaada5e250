/*
 * Converts between JSON text and plain Java collections. fromJson turns a string into nested
 * HashMap and ArrayList values, fromHashMap turns such a map back into a JSON string, and format
 * prints a parsed map as tab-indented text. Parsing is static, while fromHashMap and format need
 * an instance. Each public entry point catches exceptions, logs them and returns an empty map or
 * an empty string instead of throwing.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "JsonUtils";
	
	/**
	 * Convert json string to HashMap<String,Object>
	 *
	 * @param json
	 */
	public static HashMap<String, Object> fromJson(String json) {
		try {
			// 顶层为数组时包装成对象再解析
			String data;
			// A top-level array is wrapped under the key "fakelist", so "[1,2]" comes back as a
			// map with one entry, fakelist mapped to [1, 2]. A null json throws here and ends in
			// the empty map.
			if (json.startsWith("[") && json.endsWith("]")) {
				data = "{\"fakelist\":" + json + "}";
			} else {
				data = json;
			}
			return (HashMap<String, Object>) fromJson(new JSONObject(data));
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return new HashMap<String, Object>();
		}
	}

	/**
	 * Recursively copies each key, replacing nested objects with maps and arrays with lists. Keys
	 * that hold JSON null are dropped rather than stored with a null value.
	 */
	private static HashMap<String, Object> fromJson(JSONObject jsonObject) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		Object value = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			value = jsonObject.opt(key);
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}
			if (value != null) {
				if (value instanceof JSONObject) {
					value = fromJson((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = fromJson((JSONArray) value);
				}
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * Unlike the object case, JSON null elements stay in the list as JSONObject.NULL, so the list
	 * length always matches the array length.
	 */
	private static ArrayList<Object> fromJson(JSONArray josnArray) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		Object value;
		int size = josnArray.length();
		for (int i = 0; i < size; i++) {
			value = josnArray.opt(i);
			if (value instanceof JSONObject) {
				value = fromJson((JSONObject) value);
			}
			else if (value instanceof JSONArray) {
				value = fromJson((JSONArray) value);
			}
			list.add(value);
		}

		return list;
	}

	public String fromHashMap(HashMap<String, Object> map){
		try {
			JSONObject jsonObject = getJSONObject(map);
			String jsonString = jsonObject.toString();
			return jsonString;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * This is the inverse of the parsing methods. HashMap values become JSONObjects and ArrayList
	 * values become JSONArrays, recursively, and any other value goes to JSONObject.put unchanged.
	 */
	private JSONObject getJSONObject(HashMap<String, Object> map) throws JSONException{
		JSONObject jsonObject=new JSONObject();
		for (Map.Entry<String,Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof HashMap)
			{
				value = getJSONObject((HashMap<String, Object>)value);
			}
			else if (value instanceof ArrayList)
			{
				value = getJSONArray((ArrayList<Object>)value);
			}
			jsonObject.put(entry.getKey(), value);
		}
		return  jsonObject;
	}

	private JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
		JSONArray jsonArray=new JSONArray();
		Object value;
		for (Object object : list)
		{
			value = object;
			if (value instanceof HashMap)
			{
				value = getJSONObject((HashMap<String, Object>)value);
			}
			else if (value instanceof ArrayList)
			{
				value = getJSONArray((ArrayList<Object>)value);
			}
			jsonArray.put(value);
		}
		return  jsonArray;
	}

	public String format(String json) {
		try {
			return format("", fromJson(json));
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * Builds one object level. Each entry goes on its own line, one tab deeper than the closing
	 * brace, and ",\n" is placed before every entry after the first. An empty map yields "{\n\n}"
	 * at the given indent. Key order follows HashMap iteration, not the order of the source text.
	 */
	private String format(String indent, HashMap<String, Object> map) {
		StringBuilder builder = new StringBuilder();
		builder.append("{\n");
		String s = indent + '\t';
		int index = 0;
		for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator(); iterator.hasNext(); index++) {
			Map.Entry<String, Object> entry = iterator.next();
			// 元素之间的逗号
			if (index > 0) {
				builder.append(",\n");
			}
			// 缩进对齐
			builder.append(s);
			// "Key"
			builder.append('"').append(entry.getKey()).append("\":");
			Object value = entry.getValue();
			if (value instanceof HashMap<?, ?>) {
				builder.append(format(s, (HashMap<String, Object>) value));
			} else if (value instanceof ArrayList<?>) {
				builder.append(format(s, (ArrayList<Object>) value));
			} else if (value instanceof String) {
				// Strings are wrapped in quotes as they are. Numbers, booleans and JSONObject.NULL
				// are appended through their toString, so the last prints as null.
				builder.append('"').append(value).append('"');
			} else {
				builder.append(value);
			}
		}
		return builder.append('\n').append(indent).append('}').toString();
	}

	/**
	 * Uses the same layout as the map version but with brackets. For example, the list [1, "a"] at
	 * indent "" prints as "[\n\t1,\n\t\"a\"\n]".
	 */
	private String format(String indent, ArrayList<Object> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("[\n");
		String s = indent + '\t';
		int index = 0;
		for (Iterator<Object> iterator = list.iterator(); iterator.hasNext(); index++) {
			Object value = iterator.next();
			// 元素之间的逗号
			if (index > 0) {
				builder.append(",\n");
			}
			// 缩进对齐
			builder.append(s);
			if (value instanceof HashMap<?, ?>) {
				builder.append(format(s, (HashMap<String, Object>) value));
			} else if (value instanceof ArrayList<?>) {
				builder.append(format(s, (ArrayList<Object>) value));
			} else if (value instanceof String) {
				builder.append('"').append(value).append('"');
			} else {
				builder.append(value);
			}
		}
		return builder.append('\n').append(indent).append(']').toString();
	}
}
