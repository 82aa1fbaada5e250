/*
 * Handles two JavaScript bridge calls about other apps: checking whether a package is installed,
 * and launching an app by package or URI. Both parse a request JSON and a separate return-type
 * JSON. Both answer the page through ADH5IfManager.postEvent, with 1001 for result payloads and
 * 1002 for error payloads. They use the requested return type, or Object when parsing failed.
 */
package com.pingan.anydoor.hybird.bridge;

import android.text.TextUtils;

import com.pingan.anydoor.hybird.utils.WebViewActivityFinder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfApp {
	
	private static final String TAG = "ADH5IfApp";

	/**
	 * Answers true or false only for deviceType ANDROID in any letter case; other or missing
	 * device types get an error. Returns true only when the app is installed; a parse failure
	 * posts the exception message and returns false.
	 */
	public static boolean getAppInstalled(HFJsCallbackParam callbackParam, String json, String returnTypeJson) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String deviceType = jsonObject.optString("deviceType");
			String pkg = jsonObject.optString("package");

			JSONObject returnTypeJsonObject = new JSONObject(returnTypeJson);
			String returnStr = returnTypeJsonObject.optString("returnType");

			if (returnStr != null) {
				if (!TextUtils.isEmpty(deviceType) && deviceType.equalsIgnoreCase("ANDROID")) {
					boolean b = HFAppUtils.isAppInstalled(PAAnydoorInternal.getInstance().getContext(), pkg);
					if (b) {
						ADH5IfManager.postEvent(callbackParam, 1001, "{\"result\":\"true\"}", returnStr);
						return true;
					} else {
						ADH5IfManager.postEvent(callbackParam, 1001, "{\"result\":\"false\"}", returnStr);
					}
				} else {
					ADH5IfManager.postEvent(callbackParam, 1002, "{\"error\":\"当前操作系统不匹配\"}", returnStr);
				}
			} else {
				ADH5IfManager.postEvent(callbackParam, 1002, "{\"error\":\"returnStr == null\"}", returnStr);
			}

		} catch (JSONException e) {
			ADH5IfManager.postEvent(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}", "Object");
		}
		return false;
	}
	
	/**
	 * 启动app工具
	 * 
	 * @param jsonString
	 */
	public static void openApp(HFJsCallbackParam callbackParam, String jsonString, String returnTypeJson) {
		try {
			// Both arguments are required, and an empty one is rejected before any parsing.
			if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(returnTypeJson)) {
				ADH5IfManager.postEvent(callbackParam, 1002, "{\"code 4\" : \"参数个数不对\"}", "Object");
				return;
			}
			Logger.i(TAG, "openApp jsonString :" + jsonString);
			// 需解析的业务字段
			JSONObject jsonObject = new JSONObject(jsonString);
			// android包名
			String packagename = "";
			// Every field is optional and defaults to an empty string.
			if (jsonObject.has("package")) {
				packagename = jsonObject.getString("package");
			}
			// 跳转页面的uri
			String uri = "";
			if (jsonObject.has("uri")) {
				uri = jsonObject.getString("uri");
			}
			// 跳转页面的className
			String className = "";
			if (jsonObject.has("className")) {
				className = jsonObject.getString("className");
			}
			// bundle参数
			String bundleParsStr = "";
			if (jsonObject.has("bundlePars")) {
				bundleParsStr = jsonObject.getString("bundlePars");
			}
			// 公共字段android version
			if (jsonObject.has("androidVersion")) {
				jsonObject.getString("androidVersion");
			}

			// The plugin that owns the calling web view, if any, tags the analytics events below.
			PluginInfo pluginInfo = WebViewActivityFinder.findPluginInfo(callbackParam.getmWebview());

			// 公共字段returnType
			JSONObject returnTypeObject = new JSONObject(returnTypeJson);
			// getString throws when returnType is missing; the catch below then posts the error
			// with return type Object.
			String returnTypeStr = returnTypeObject.getString("returnType");
			Logger.i(TAG, "returnTypeStr:" + returnTypeStr);

			// 注：package和uri 不能都为空,决定使用哪个逻辑分支，根据package 及uri是否为空这两个关键字段情况进行业务路由的选择
			if (TextUtils.isEmpty(packagename) && TextUtils.isEmpty(uri)) {
				ADH5IfManager.postEvent(callbackParam, 1002,
						"{\"code 2\" : \"[package]和[uri] 不能都为空\"}", returnTypeStr);
			} else if (TextUtils.isEmpty(uri) && !OpenAppUtil.isAppInstalled(packagename)) {
				// Reached only when no URI is given and the package is not installed; with a URI,
				// the launch is tried without any install check.
				ADH5IfManager.postEvent(callbackParam, 1002, "{\"code 1 \":\" app未安装\"}", returnTypeStr);
				OpenAppUtil.jumpAppTD("未成功调起app对应位置", packagename, uri,
						pluginInfo != null ? pluginInfo.getPluginUid() : null);
			} else {
				// The attempt is logged to analytics before launching, with a null plugin id here
				// but an empty one passed to startLaunch.
				OpenAppUtil.jumpAppTD("尝试调起app对应位置", packagename, uri,
						pluginInfo != null ? pluginInfo.getPluginUid() : null);

				if (OpenAppUtil.startLaunch(packagename, uri, className, bundleParsStr,
						pluginInfo != null ? pluginInfo.getPluginUid() : "")) {
					ADH5IfManager.postEvent(callbackParam, 1001, "{\"code 0 \": \"打开app成功\"}",
							returnTypeStr);
				} else {
					ADH5IfManager.postEvent(callbackParam, 1002, "{\"code 3 \": \"打开app失败\"}",
							returnTypeStr);
				}
			}
		} catch (Exception e) {
			// Any failure, JSON errors included, is reported with the exception message.
			ADH5IfManager.postEvent(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}", "Object");
		}
	}

}
