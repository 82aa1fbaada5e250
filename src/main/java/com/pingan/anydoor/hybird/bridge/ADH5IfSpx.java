/*
 * Handles H5 requests to set the back-navigation position, change screen brightness and read the
 * device ID. The first two post a WebViewBusEvent that carries the calling WebView, so a native
 * receiver can act on that page. They then reply in the form named by returnTypeJson. getDeviceId
 * always replies with a JSON string.
 */
package com.pingan.anydoor.hybird.bridge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfSpx {

	private static final String TAG = "ADH5IfSpx";
	
	public static void setGoBackPosition(HFJsCallbackParam jsCallbackParam, String jsonString, String returnTypeJson) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String goBackPosition = jsonObject.optString("position");
			// returnTypeJson must hold a returnType key; without it the JSONException path replies
			// with failure even when the position was valid.
			String returnType = new JSONObject(returnTypeJson).getString("returnType");
			// An empty or missing position posts no event but still replies success.
			if (!TextUtils.isEmpty(goBackPosition)) {
				WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_PAANYDOOR_SET_GOBACK_POSITION, goBackPosition);
				busEvent.setmWebview(jsCallbackParam.getmWebview());
				EventBus.getDefault().post(busEvent);
			}
			Logger.i(TAG, "-------->setGoBackPosition:Success="+goBackPosition);
			jsonObject = new JSONObject();
			jsonObject.put("result", "success");
			ADH5IfManager.postEvent(jsCallbackParam, 1001,
					 jsonObject.toString(), returnType);
		} catch (JSONException e) {
			Logger.e(TAG, e.toString());
			// The error goes through postEventObject, so H5 receives the JavaScript string "error"
			// whichever returnType was requested.
			ADH5IfManager.postEventObject(jsCallbackParam, 1002,
					"\"error\"");
		}

	}

	public static void setScreenBrightness(HFJsCallbackParam jsCallbackParam, String jsonString, String returnTypeJson) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String state = jsonObject.optString("action");
			String returnType = new JSONObject(returnTypeJson).getString("returnType");
			if (!TextUtils.isEmpty(state)) {
				// Only "0" and "1" post an event, "0" as EVENT_PAANYDOOR_SCREEN_BRIGHTNESS and "1"
				// as event 86; other values are ignored yet answered with success.
				if (state.equals("0") || state.equals("1")) {
					WebViewBusEvent busEvent = new WebViewBusEvent(state.equals("0") ? WebViewBusEvent.EVENT_PAANYDOOR_SCREEN_BRIGHTNESS : 86, null);
					busEvent.setmWebview(jsCallbackParam.getmWebview());
					EventBus.getDefault().post(busEvent);
				}
			}
			Logger.i(TAG, "-------->setScreenBrightness:Success=" + state);
			jsonObject = new JSONObject();
			jsonObject.put("result", "success");
			ADH5IfManager.postEvent(jsCallbackParam, 1001,
					 jsonObject.toString(), returnType);
		} catch (JSONException e) {
			ADH5IfManager.postEventObject(jsCallbackParam, 1002,
					"\"error\"");
		}
	}

	public static void getDeviceId(HFJsCallbackParam jsCallbackParam) {

		JSONObject jsonObject = new JSONObject();
		try {
			TelephonyManager telephonyManager = (TelephonyManager) PAAnydoorInternal.getInstance().getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			jsonObject.put("deviceId", telephonyManager.getDeviceId());
		} catch (JSONException | SecurityException e) {
			Logger.e(TAG, e.toString());
		}
		Logger.i(TAG, "-------->getDeviceId:" + jsonObject.toString());
		ADH5IfManager.postEventJson(jsCallbackParam, 1001,
				jsonObject.toString());
	}

}
