/*
 * Static helpers used by the WebView code. buildSsoParams assembles a URL-encoded query string
 * from the login ticket, its signed values and the device settings. handlePluginUrl intercepts one
 * fixed scheme URL. stripQuery drops everything from the first "?", which webviewGoBack uses to
 * compare pages.
 */
package com.pingan.anydoor.hybird.utils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLEncoder;
import java.util.Map;

public class WebViewUtils {

	/**
	 * 构造SSO所需参数
	 * 
	 * @return 不为null时，其结构可参考：
	 *         SHA1Value=xxx&timestamp=xxx&SSOTicket=xxx&deviceId=xxx
	 *         &deviceType=xxx&osVersion=xxx&anyDoorSdkVersion=xxx&appVersion=xxx&appId=xxx，
	 *         为null时代表没有获取到登录信息
	 */
	public static String buildSsoParams() {
		// Returns null only when there is no login info; if signing yields no map, the result is
		// the empty string, so callers should treat "" as no parameters too.
		LoginInfo info = ADLoginManager.getInstance().getLoginInfo();
		if (info == null) {
			return null;
		}
		// The map is read under the keys "SHA1Value", "timestamp" and "ssoTicket", and the last is
		// emitted under the name SSOTicket.
		Map<String, String> parms = SHASignUtils.getSSOSHA1(
				info.mamcSsoTicket, info.key);
		StringBuilder sb = new StringBuilder();
		if (parms != null) {
			AnydoorInfoInternal setting = AnydoorInfoInternal.getInstance();
			// 添加服务器所需参数
			sb.append("SHA1Value=");
			sb.append(encodeUtf8(parms.get("SHA1Value")));

			sb.append("&timestamp=");
			sb.append(encodeUtf8(parms.get("timestamp")));

			sb.append("&SSOTicket=");
			sb.append(encodeUtf8(parms.get("ssoTicket")));

			sb.append("&deviceId=");
			sb.append(encodeUtf8(setting.deviceId));

			sb.append("&deviceType=");
			sb.append(encodeUtf8(setting.deviceType));

			sb.append("&osVersion=");
			sb.append(encodeUtf8(setting.osVersion));

			sb.append("&anyDoorSdkVersion=");
			sb.append(encodeUtf8(setting.sdkVersion));

			sb.append("&appVersion=");
			sb.append(encodeUtf8(setting.appVersion));

			sb.append("&appId=");
			sb.append(encodeUtf8(setting.appId));
		}
		String result = sb.toString();
		Logger.i(WebViewHelper.LOG_WEBVIEW, "sso params length=" + result.length());
		return result;
	}

	/**
	 * Uses form encoding, so "a b&c" becomes "a+b%26c". A null value makes encode throw, which is
	 * caught here, so a missing field becomes an empty parameter value.
	 */
	private static String encodeUtf8(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			Logger.e(WebViewHelper.LOG_WEBVIEW, e.toString());
			return "";
		}
	}

	/**
	 * 处理跳转个人中心的URL
	 */
	public static boolean handlePluginUrl(String url, PluginInfo info) {
		boolean isPlugin = false;
		// Only an exact match counts. A match starts a personal-center info request and returns
		// true to mark the URL as handled.
		if ("redirecttosdknativeplugin://personalcenter".equals(url)) {
			ADPersonalCenterManager.getInstance().requestPCenterInfo();
			isPlugin = true;
		}
		return isPlugin;
	}

	/**
	 * 切割URL中参数
	 */
	public static String stripQuery(String url) {
		String result = "";
		if (url != null) {
			String[] retStr = url.split("[?]");
			if (retStr != null && retStr.length > 0) {
				result = retStr[0];
			}
		}
		return result;
	}

}
