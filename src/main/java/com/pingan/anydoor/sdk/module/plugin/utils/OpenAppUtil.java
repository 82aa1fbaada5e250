/*
 * Launches other Android apps from plugin data and reports attempts to the analytics tracker.
 * launchAppByUri and startLaunch build an Intent, either from a URI or from a package name with an
 * optional class. They start it only when isIntentAvailable finds an activity that resolves it.
 * launchAppByUri also appends an encrypted loginInfo query parameter produced by getLoginInfo.
 * getUriParas prepares a plugin's jump link with a URL-encoded extra JSON, or returns an empty
 * string when no launch should be tried, and jumpAppTD records the attempt and outcome events.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.common.configure.HFConfigJNI;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.StringUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppUtil {
	/**
	 * Extra key under which startLaunch stores the caller's BundlePars string in the launched
	 * intent.
	 */
	public static final String mBundlePars = "BundlePars";

	/**
	 * 调起App
	 */
	public static boolean launchAppByUri(Context mContext, String uri) {
		// Both inputs are required; a null returns false without logging.
		if (uri == null || mContext == null)
			return false;
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work from a non-Activity context such as an application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String loginInfo = getLoginInfo();
			if (loginInfo != null) {
				if (uri.contains("?")) {
					uri += "&loginInfo=" + loginInfo;
				} else {
					uri += "?loginInfo=" + loginInfo;
				}
			}
			intent.setData(Uri.parse(uri));
			// Resolving first makes an unhandled URI return false instead of throwing; any other
			// exception is logged and also gives false.
			if (isIntentAvailable(mContext, intent)) {
				mContext.startActivity(intent);
			} else {
				return false;
			}

			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	public static boolean isIntentAvailable(Context mContext, Intent intent) {
		if (mContext == null || intent == null) {
			return false;
		}
		final PackageManager packageManager = mContext.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the ones an implicit
		// startActivity can reach; a null or empty list means nothing handles the intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent , PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() != 0;
	}

    public static boolean startLaunch(String app_pkgname, String uri, String classpath, String BundlePars, String pluginId) {
        if (PAAnydoorInternal.getInstance().getContext() == null)
            return false;
        // At least one of package name or uri must be non-empty.
        if ((TextUtils.isEmpty(app_pkgname)) && (TextUtils.isEmpty(uri)))
            return false;
        Intent intent = new Intent();
        // A non-empty uri takes priority over the package and builds a VIEW intent. Otherwise an
        // empty classpath uses the package's launcher intent, which is null when the package has
        // no launch activity, and a non-empty classpath targets that exact component.
        if (!TextUtils.isEmpty(uri)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (TextUtils.isEmpty(classpath)) {
                if (PAAnydoorInternal.getInstance().getContext().getPackageManager() != null)
                    intent = PAAnydoorInternal.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(app_pkgname);
            } else {
                ComponentName comp = new ComponentName(app_pkgname, classpath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(comp);
            }
        }
        // Skipped when the intent is null, e.g. when no launcher intent exists for the package.
        if (!TextUtils.isEmpty(BundlePars) && intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString(mBundlePars, BundlePars);
            intent.putExtras(bundle);

        }
        if (intent != null) {
            Logger.d("AnyDownloadManager", "启动App:" + app_pkgname + "  uri:" + uri);
            try {
                // Returns true only after startActivity succeeds and the success event is
                // recorded.
                if (isIntentAvailable(PAAnydoorInternal.getInstance().getContext(), intent)) {
                    PAAnydoorInternal.getInstance().getContext().startActivity(intent);
                    jumpAppTD("成功调起app对应位置", app_pkgname,uri, pluginId);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Logger.i("OpenAppUtil", "启动app失败:" + e.toString());
                return false;
            }
        }
        return false;
    }

    private boolean isIntentAvaileble(Context context, Intent intent){
		return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

	/**
	 * Builds the SSO payload only when a login with a non-empty ticket exists; otherwise it
	 * returns null, so launchAppByUri leaves the URI unchanged. clientNo stays empty when no
	 * personal center info is loaded.
	 */
	private static String getLoginInfo() {
		LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
		String clientNo = "";
		if (ADPersonalCenterManager.getInstance().getPersonalCenterInfo() != null) {
			clientNo = ADPersonalCenterManager.getInstance().getPersonalCenterInfo().clientNo;
		}
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.mamcSsoTicket)) {
			String mamcSsoTicket = loginInfo.mamcSsoTicket;
			// The map supplies the timestamp and SHA1 signature computed from the ticket and the
			// login key.
			HashMap<String ,String> stringStringHashMap = PAAnydoorLogin.getInstance().getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);
			String timestamp = stringStringHashMap.get("timestamp");
			String SHA1Value = stringStringHashMap.get("SHA1Value");

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ssoTicket", mamcSsoTicket);
				jsonObject.put("signature", SHA1Value);
				jsonObject.put("timestamp", timestamp);
				jsonObject.put("clientNo", clientNo);
				jsonObject.put("mamcId", loginInfo.mamcID);
			} catch (JSONException e) {
				Logger.e("AnyDoorDownloadManager", e.toString());
			}
			Logger.i("anydoorsso", "loginInfo prepared");
			// The JSON text is AES-encrypted with the key from HFConfigJNI, then Base64-encoded; a
			// JSONException above leaves a partial object that is still encrypted.
			return Tools.base64Encode(AESCoder.encrypt(jsonObject.toString(), HFConfigJNI.getYZTKey()));
		}
		return null;
	}
	
	public static String getUriParas(PluginInfo pluginInfo){
		if (pluginInfo == null) return "";
		String uri = "";
		// An attempt event is always recorded first. Each early empty-string return below records
		// a failure event: host-app display, no link and no package, or only a package that is not
		// installed.
		OpenAppUtil.jumpAppTD("尝试调起app对应位置", pluginInfo.getJumpAppPackageAndroid(), pluginInfo.getJumpingLink(), pluginInfo.getPluginUid());
		uri = pluginInfo.getJumpingLink();
		if(PluginConstant.PLUGIN_DISPLAY_HOSTAPP.equals(pluginInfo.getDisplayScenarios())){
			OpenAppUtil.jumpAppTD("未成功调起app对应位置", pluginInfo.getJumpAppPackageAndroid(), pluginInfo.getJumpingLink(), pluginInfo.getPluginUid());
			return "";
		}else{

			String appPackage = pluginInfo.getJumpAppPackageAndroid();
			if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(appPackage)) {
				OpenAppUtil.jumpAppTD("未成功调起app对应位置", pluginInfo.getJumpAppPackageAndroid(), pluginInfo.getJumpingLink(), pluginInfo.getPluginUid());
				return "";
			}
			if (TextUtils.isEmpty(uri) && !TextUtils.isEmpty(appPackage) && !OpenAppUtil.isAppInstalled(pluginInfo.getJumpAppPackageAndroid())) {
				OpenAppUtil.jumpAppTD("未成功调起app对应位置", pluginInfo.getJumpAppPackageAndroid(), pluginInfo.getJumpingLink(), pluginInfo.getPluginUid());
				return "";
			}
			JSONObject extra_json = new JSONObject();
			try {
				JSONObject success = new JSONObject();
				JSONObject fail = new JSONObject();
				fail.put("pluginID", pluginInfo.getPluginUid());
				fail.put("param", "");
				extra_json.put("success", success);
				extra_json.put("fail", fail);
				uri = uri + (uri.contains("?") ? "&" : "?") + "extra=" + Uri.encode(extra_json.toString());
			} catch (Exception e) {
				Logger.e("ADPluginOpenAppManager", "");
			}

		} 
		return uri;
	}
	
	public static void jumpAppTD(String eventName, String AppPackageName, String uri, String pluginUID){
		Map<String, String> params = new HashMap<String, String>();
		// The plugin id is stored even when null. JumpTo holds the uri when it is non-empty, else
		// the package name, else an empty string.
		params.put(PluginConstant.PLUGIN_ID, pluginUID);
		if (TextUtils.isEmpty(uri)){
			if (AppPackageName == null){
				params.put("JumpTo", "");
			}else{
				params.put("JumpTo", AppPackageName);
			}
		}else{
			params.put("JumpTo", uri);
		}
		TDManager.setTalkingData("插件调起APP", eventName, params);
	}
	
	
	public static boolean isCompareVersion(String serverVersion, String localVersion){
         // Returns true only when StringUtil.compare yields exactly 1 or 0; any other result gives
         // false.
         int compare = StringUtil.compare(serverVersion, localVersion);
        if(compare == 1 || compare == 0)
         return true;
        return false;
    }
	
	public static boolean isAppInstalled(String packagename){
        PackageInfo pi = null;
        try{
            // An unknown package throws NameNotFoundException, which leaves pi null and yields
            // false.
            pi = PAAnydoorInternal.getInstance().getContext().getPackageManager().getPackageInfo(packagename, 0);
        }catch (PackageManager.NameNotFoundException e){
        }
        if(pi == null)
         return false;
        else 
         return true;
    }

    /**
     * 获取应用版本名
     */
    public static String getAppInstalledVersionName(String packagename) {
        PackageInfo pi = null;
        String version = "";
        try {
            // Any exception, including an unknown package, leaves the version as the empty string;
            // a null versionName is returned as null.
            pi = PAAnydoorInternal.getInstance().getContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
        }
        if (pi != null) {
            version = pi.versionName;
        }

        return version;
    }
}
