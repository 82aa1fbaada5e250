/*
 * Connects H5 to voice input, plugin parameters and plugin opening. showKeyAndRecord and record
 * start recording by posting a WebViewBusEvent that carries the callback param, so the receiving
 * view holds what it needs to answer H5. Stopping a recording, fetching parameters and storing a
 * paramId all go through PluginCallbackHelper. openNewPlugin stores the paramId before opening the
 * owner plugin.
 */
package com.pingan.anydoor.hybird.bridge;

import com.pingan.anydoor.hybird.utils.PluginCallbackHelper;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfVoice {

	private static final String TAG = "ADH5IfVoice";

	public static void showKeyAndRecord(HFJsCallbackParam jsCallbackParam, String jsonString) {
		try {
			Logger.i(TAG + "hxqvoice", "h5 call showKeyAndRecord");
			// The callback param itself is the event payload, and no reply is posted here.
			WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_SHOW_VOICE_VIEW, jsCallbackParam);
			busEvent.setmWebview(jsCallbackParam.getmWebview());
			EventBus.getDefault().post(busEvent);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

	}

	/**
	 * h5 call getParamsData js.
	 * @param jsCallbackParam the js callback param
	 * @param jsonString     ignored
	 */
	public static void getParamsData(final HFJsCallbackParam jsCallbackParam, String jsonString) {
		if(jsCallbackParam == null) {
			return;
		}
        // Replies only when the callback delivers a non-null value, posted unescaped as a
        // JavaScript expression. The result flag is not checked, and a null value leaves H5
        // without a reply.
        PluginCallbackHelper.getParams("",null,new IModuleCallback() {
			@Override
			public void callback(boolean result, String currentParam) {
				if(currentParam != null){
					Logger.i(TAG + "hxqvoice", "h5 call getparamsData currentParam:" + currentParam);
					ADH5IfManager.postEventObject(jsCallbackParam,1001, currentParam);
				}
			}
		});

	}

	/**
	 * 打开插件功能，传递入参和唯一标示id.
	 * @param jsCallbackParam the js callback param
	 * @param jsonString the json string
	 */
	public static void openNewPlugin(HFJsCallbackParam jsCallbackParam, String jsonString) {
		String json = jsonString ;
		try {
			Logger.i(TAG, "h5 call openPlugin jsonStr:" + json);
			JSONObject jsonObject = new JSONObject(json);
			// getString throws when ownerPluginId or paramId is missing, which replies 1002 with
			// {"fail":"exception"}.
			String pluginId = jsonObject.getString("ownerPluginId");
			String paramId = jsonObject.getString("paramId");
			// paramId is stored before openPlugin runs, so it is already set when the plugin
			// opens.
			PluginCallbackHelper.setParamId(paramId,null,null);
			// 1001 when openPlugin returns true, 1002 when it returns false.
			if(ADOpenPluginManager.getInstance().openPlugin(pluginId)) {
				ADH5IfManager.postEventJson(jsCallbackParam, 1001, "{\"success\":\"plugin is exist\"}");
				return;
			}
			ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"fail\":\"plugin is not exist\"}");
		} catch (Exception e) {
			Logger.e(TAG + "hxqvoice", e.toString());

			ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"fail\":\"exception\"}");
		}

	}

	public static void record(final HFJsCallbackParam param,String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status == null) {
				Logger.i("record","status是null");
				return;
			}
			if("start".equals(status)){
				// Event 110 carries the callback param instead of a reply; nothing is posted to H5
				// here.
				WebViewBusEvent busEvent = new WebViewBusEvent(110, param);
				busEvent.setmWebview(param.getmWebview());
				EventBus.getDefault().post(busEvent);
			}else if("stop".equals(status)){
				Logger.i("record","关闭录音");
				PluginCallbackHelper.stopRecord("",null,new IModuleCallback() {
					@Override
					public void callback(boolean result, String paramData) {
						// paramData goes into the HFHybridEvent as is, without the wrapping that
						// postEventJson or postEventObject would add.
						if(result){
							HFHybridEvent event = new HFHybridEvent(param, 1001,
									paramData);
							EventBus.getDefault().post(event);
						}else {
							HFHybridEvent event = new HFHybridEvent(param, 1002,
									paramData);
							EventBus.getDefault().post(event);
						}
					}
				});
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing status key is only logged and no reply is posted, as for
			// status values other than start and stop.
			Logger.e("record","json解析异常");
		}
	}
}
