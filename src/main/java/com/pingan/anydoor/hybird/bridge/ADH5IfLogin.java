/*
 * Bridges H5 login requests to the native login flow. getSSOLogin picks a redirect URL and saves
 * it in preferences under "returnUrl". It then closes the WebView, clears login info and, if a
 * login listener and plugin exist, records both on ADOpenPluginManager and triggers the listener.
 * getReturnURL later reads that saved URL back to H5. notifyLogin and loginUpgrade copy SSO
 * credentials from H5 into the current LoginInfo, replying 1001 on success and 1002 on failure.
 */
package com.pingan.anydoor.hybird.bridge;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.utils.WebViewActivityFinder;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSBridged的登录接口
 * 
 */
public class ADH5IfLogin {
	private static final String TAG = "ADH5IfLogin";
	
	/**
	 * Shared by all callers and WebViews; it stays true from a getSSOLogin call until the 800 ms
	 * reset runs, and calls made in that window return at once.
	 */
	private static boolean isLogin = false;
	
	public static void getSSOLogin(HFJsCallbackParam jsCallbackParam) {
		getSSOLogin(jsCallbackParam, "");
	}
	
	public static void getSSOLogin(HFJsCallbackParam jsCallbackParam, String jsonString) {
		
		if(isLogin) {
			return;
		}
		// new Handler() binds to the calling thread's Looper, so this method must be called on a
		// thread that has one.
		isLogin = true;
		// 800ms 内忽略重复的登录调用
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isLogin = false;
			}
		}, 800);
		
        // Example: {"redirectURL":"a"} gives "a"; an empty value or missing key falls back to the
        // url of the plugin found for this WebView, and to "" if there is none.
        String redirectURL = getRedirectUrl(jsonString, WebViewActivityFinder.findPluginInfo(jsCallbackParam.getmWebview()));
        // Saved before the WebView closes so getReturnURL can hand it back after login.
        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext().getApplicationContext(), "returnUrl", redirectURL);
		Logger.i(TAG, "----->getSSOLogin:" + redirectURL);
		WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_CLOSE_WEBVIEW, redirectURL);
		EventBus.getDefault().post(busEvent);
		ADLoginManager.getInstance().clearLoginInfoExcludeMSGCenter();
		// The hand-off only happens when a listener is registered and the WebView belongs to a
		// plugin; otherwise the WebView is still closed and login info cleared, and H5 gets no
		// callback in either case.
		if(ADLoginManager.getInstance().mIPAADLoginListener!=null
				&&WebViewActivityFinder.findPluginInfo(jsCallbackParam.getmWebview())!=null){
			ADOpenPluginManager.getInstance().setmRedirectUrl(redirectURL);
			ADOpenPluginManager.getInstance().setRecordePlugin(WebViewActivityFinder.findPluginInfo(jsCallbackParam.getmWebview()));
			ADLoginManager.getInstance().mIPAADLoginListener.onCallbackLogin();
		}

	}
	public static void getReturnURL(HFJsCallbackParam jsCallbackParam, String jsonString) {
		String redirectURL = PreferencesUtils.getString
				(PAAnydoorInternal.getInstance().getContext().getApplicationContext(), "returnUrl");
		PluginInfo pluginInfo = WebViewActivityFinder.findPluginInfo(jsCallbackParam.getmWebview());
		// The saved preference wins; the plugin url is used only when nothing was saved.
		if(TextUtils.isEmpty(redirectURL) && pluginInfo != null) {
			redirectURL = pluginInfo.url;
		}
		Logger.i(TAG, "----JS------->getReturnURL  " + redirectURL);
		JSONObject jsonObject = new JSONObject();
		try {
			// With no URL from either source, H5 gets failure 1002 with {"error":"message"}.
			if(TextUtils.isEmpty(redirectURL)) {
				jsonObject.put("error", "message");
				ADH5IfManager.postEventJson(jsCallbackParam,  
						1002, 
						jsonObject.toString());
				return;
			}
			jsonObject.put("returnURL", redirectURL);
			ADH5IfManager.postEventJson(jsCallbackParam,  
					1001, 
					jsonObject.toString());
		} catch (Exception e) {
			ADH5IfManager.postEventJson(jsCallbackParam,  
					1002, 
					jsonObject.toString());
		}
		
	}
	
	public static void notifyLogin(HFJsCallbackParam jsCallbackParam, String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String mSSOMamcID = jsonObject.optString("mamcId");
			String mKey = jsonObject.optString("key");
			String mSSOTicket = jsonObject.optString("SSOTicket");

			LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
			// Without current login info the request ends here and no callback reaches H5.
			if (loginInfo == null) {
				return;
			}
			// If any one field is non-empty, all three are overwritten. {"key":"k"} sets key to
			// "k" and sets mamcSsoTicket and mamcID to "", since optString returns "" for missing
			// keys.
			if (!TextUtils.isEmpty(mSSOMamcID) || !TextUtils.isEmpty(mKey) || !TextUtils.isEmpty(mSSOTicket)) {
				loginInfo.mamcSsoTicket = mSSOTicket;
				loginInfo.mamcID = mSSOMamcID;
				loginInfo.key = mKey;
				PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
			}
			ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
			Logger.e("notifyLogin", "notifyLogin==>>>");
		} catch (Exception e) {
			// Malformed JSON lands here as failure 1002 "error".
			ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
		}

	}
	
	public static void loginUpgrade(HFJsCallbackParam jsCallbackParam, String jsonString) {
		Logger.e(TAG, "loginUpgrade==>>>");
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String mSSOMamcID = jsonObject.optString("mamcId");
			String mKey = jsonObject.optString("key");
			String mSSOTicket = jsonObject.optString("SSOTicket");
			LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
			if (loginInfo == null) {
				return;
			}
			if (!TextUtils.isEmpty(mSSOMamcID) || !TextUtils.isEmpty(mKey) || !TextUtils.isEmpty(mSSOTicket)) {
				loginInfo.mamcSsoTicket = mSSOTicket;
				loginInfo.mamcID = mSSOMamcID;
				loginInfo.key = mKey;
				PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
			} else {
				// With no credentials supplied, this method refreshes personal-center and business
				// data instead.
				ADPersonalCenterManager.getInstance().requestPCenterInfo();
				ADCommonBusinessManager.getInstance().updateBizData(null);
			}
			ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");

		} catch (Exception e) {
			Logger.e(TAG, "loginUpgrade fail==>>>");
			ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
		}
	}
	
	/**
	 * Parses result as a JSON object and reads redirectURL; a parse error is logged and treated as
	 * no URL.
	 */
	private static String getRedirectUrl(String result, PluginInfo pluginInfo) {
		String redirectUrl = "";
		try {
			if(!TextUtils.isEmpty(result)) {
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				if(jsonObject != null && jsonObject.length() > 0) {
					redirectUrl = jsonObject.optString("redirectURL");
				}
			}
		} catch (JSONException e) {
			Logger.e(TAG, "------JS----->getSSOLogin: 异常  json解析错误");
		}
		return TextUtils.isEmpty(redirectUrl)&&pluginInfo!=null
				?pluginInfo.url:redirectUrl;
	}
	
	
	
}
