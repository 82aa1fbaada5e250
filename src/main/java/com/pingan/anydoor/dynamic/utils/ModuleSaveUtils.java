/*
 * Persists a map of ModuleInfo records as one JSON array string under a caller-chosen key in the
 * module preferences, and rebuilds the map from it. Each record is written and read with the same
 * eight fields. On reading, the map is keyed by each record's moduleName, not by the map key used
 * when saving.
 */
package com.pingan.anydoor.dynamic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSaveUtils {
    /**
     * 封装成json保存在preferences中，key值自定义
     *
     * @param mContext
     * @param key
     */
    public static void saveModuleInfo(Context mContext, Map<String, ModuleInfo> moduleMap, String key) {
        // Only the values' fields are stored; the map keys themselves are not.
        JSONArray moduleJsonArray = new JSONArray();

        for (String moduleName : moduleMap.keySet()) {
            ModuleInfo moduleInfo = moduleMap.get(moduleName);
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json's put drops a key whose value is null, and optString then returns "",
                // so a null field comes back as an empty string.
                jsonObject.put("moduleName", moduleInfo.moduleName);
                jsonObject.put("md5Value", moduleInfo.md5Value);
                jsonObject.put("clsPath", moduleInfo.clsPath);
                jsonObject.put("originSource", moduleInfo.originSource);
                jsonObject.put("type", moduleInfo.type);
                jsonObject.put("version", moduleInfo.version);
                jsonObject.put("pkgName", moduleInfo.pkgName);
                jsonObject.put("resPath", moduleInfo.resPath);

                moduleJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Overwrites whatever was stored under key, and the commit result is ignored.
        ModulePreferencesUtils.putString(mContext, key, moduleJsonArray.toString());
    }

    /**
     * 读取保存在preference中的jar文件信息
     *
     * @param mContext
     * @param key
     */
    public static Map<String, ModuleInfo> getModuleInfo(Context mContext, String key) {
        // A null context yields "", which is handled like a missing key below.
        String jsonsStr = ModulePreferencesUtils.getString(mContext, key);

        Map<String, ModuleInfo> moduleMap = new HashMap<String, ModuleInfo>();
        // Nothing stored gives an empty map, while a parse failure below gives null, so callers
        // see two different results.
        if (TextUtils.isEmpty(jsonsStr)) {
            return moduleMap;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object array element throws ClassCastException, which is caught below.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                ModuleInfo moduleInfo = new ModuleInfo();

                moduleInfo.moduleName = jsonObject.optString("moduleName");
                moduleInfo.md5Value = jsonObject.optString("md5Value");
                moduleInfo.clsPath = jsonObject.optString("clsPath");
                moduleInfo.originSource = jsonObject.optString("originSource");
                moduleInfo.type = jsonObject.optString("type");
                moduleInfo.version = jsonObject.optString("version");
                moduleInfo.pkgName = jsonObject.optString("pkgName");
                moduleInfo.resPath = jsonObject.optString("resPath");

                // Records sharing a moduleName collapse into one, and the later one is kept.
                moduleMap.put(moduleInfo.moduleName, moduleInfo);
            }

        } catch (Exception e) {
            Logger.d("hh-tag", "从Preference获取jarMap出现异常：" + e.toString());
            moduleMap = null;
        }

        return moduleMap;
    }
}
