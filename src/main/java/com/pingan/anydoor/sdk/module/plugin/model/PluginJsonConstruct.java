/*
 * Turns a server response string into a PluginParseResult. parseResult reads the outer
 * code/body/message envelope and passes the body text to parsePluginBody only when code is the
 * string "0". parsePluginBody reads dataVersion, data and appId, and builds the plugin list
 * through PluginInfo.getPluginInfoListByJson. Both methods return null instead of throwing when
 * the input is empty, malformed or reports failure.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginJsonConstruct {

	public static PluginParseResult parseResult(String data) {
		if(TextUtils.isEmpty(data)) return null;
		PluginParseResult result = null;
		try {
			JSONObject jsonobj = new JSONObject(data);

			String code = null;
			String body = null;
			String message = null;
			if (jsonobj.has("code")) {
				code = jsonobj.getString("code");
			}
			if (jsonobj.has("body")) {
				body = jsonobj.getString("body");
			}
			if (jsonobj.has("message")) {
				message = jsonobj.getString("message");
			}

			Logger.d("ADPluginUpdateManager",
					"parseResult code=" + code +";body="+body+";message=" + message);

			// The code must be exactly the string "0": a missing code, "1" or "00" all give null,
			// even when a body is present.
			if ("0".equals(code) && null != body) {
				result = parsePluginBody(body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return result;
	}

	public static PluginParseResult parsePluginBody(String body) {
		PluginParseResult result = null;
		try {
			JSONObject jsonobj = new JSONObject(body);

			String dataVersion = null;
			String pluginData = null;
			String appId = null;

			List<PluginInfo> pluginList = null;

			if (jsonobj.has("dataVersion")) {
				dataVersion = jsonobj.getString("dataVersion");
			}
			if (jsonobj.has("data")) {
				pluginData = jsonobj.getString("data");
			}
			if (jsonobj.has("appId")) {
				appId = jsonobj.getString("appId");
			}

			Logger.d("ADPluginUpdateManager",
					"parseResult dataVersion=" + dataVersion + ";pluginData="
							+ pluginData+";appId="+appId);

			// Without a "data" key there is nothing to list, so no result object is built.
			if (null == pluginData) return null;

			pluginList = PluginInfo.getPluginInfoListByJson(pluginData);
			// getPluginInfoListByJson also returns null for invalid array text or "[]", so a
			// result exists only when at least one plugin entry parsed.
			if (null == pluginList || pluginList.size() == 0) return null;

			Logger.d("ADPluginUpdateManager",
					"pluginList.size = " + pluginList.size());

			result = new PluginParseResult();
			// The body's dataVersion is stored under the result's versionCode field, and it may be
			// null when the key is absent.
			result.versionCode = dataVersion;
			result.pluginList = pluginList;
			result.appId = appId;
		} catch (JSONException e) {
			Logger.e(e);
		} 

		return result;
	}

}
