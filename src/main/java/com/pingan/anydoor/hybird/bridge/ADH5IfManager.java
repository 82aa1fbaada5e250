/*
 * Sends bridge results back to H5. initNativeFun hands every bridge class to HFNativeFunManager.
 * The post methods wrap a result string in an HFHybridEvent and post it on the default EventBus,
 * sending 1001 for success and any other id as 1002. postEvent chooses between a quoted-string
 * reply (postEventJson) and a raw JavaScript expression (postEventObject).
 */
package com.pingan.anydoor.hybird.bridge;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFNativeFunManager;

public class ADH5IfManager {
    
	public static final String RETURN_TYPE_JSON = "Json";
	
	public static final String RETURN_TYPE_OBJECT = "Object";
    
    /**
     * 初始化Native方法
     * */
    public static void initNativeFun(){
        
        HFNativeFunManager.initNativeFun(ADH5IfCommon.class);//初始化普通的方法
        HFNativeFunManager.initNativeFun(ADH5IfApp.class);//初始化和app交互的方法
        HFNativeFunManager.initNativeFun(ADH5IfShare.class);//初始化分享的方法
        HFNativeFunManager.initNativeFun(ADH5IfLogin.class); // 初始化登陆的方法
        HFNativeFunManager.initNativeFun(ADH5IfVoice.class);
        HFNativeFunManager.initNativeFun(ADH5IfCrop.class);
        HFNativeFunManager.initNativeFun(ADH5IfSpx.class);
		HFNativeFunManager.initNativeFun(ADH5IfLocation.class);
		HFNativeFunManager.initNativeFun(ADH5ifShake.class);
    }
    
    /**
	 * 把json字符串包装成带引号的字符串回传给H5
	 * 
	 * @param param 回调参数
	 * @param eventId 1001 成功，其他为失败
	 * @param json 回传的内容
	 */
	public static void postEventJson(HFJsCallbackParam param, int eventId, String json) {
		HFHybridEvent event = null;

		// A null param or json drops the reply without notice.
		if (param == null || json == null) {
			return;
		}		
	
			// Example: {"a":"x'y"} becomes ('{\"a\":\"x\'y\"}'), a single-quoted JavaScript string
			// literal inside parentheses.
			json = "('" + escapeJsString(json) + "')";

			if (eventId == 1001) {
				Logger.i("PLUGIN_ID_ZED", "PLUGIN_postEventJson33=" + json);
				event = new HFHybridEvent(param, 1001,
						json);
			} else {
				event = new HFHybridEvent(param, 1002,
						json);
			}
			EventBus.getDefault().post(event);
			Logger.i("PLUGIN_ID_ZED", "PLUGIN_event444=" + event);
	}
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 把json字符串转换成javascript对象
	 * 
	 * @param param 回调参数
	 * @param eventId 1001 成功，其他为失败
	 * @param json 回传的内容
	 */
	public static void postEventObject(HFJsCallbackParam param, int eventId, String json) {
		HFHybridEvent event = null;
		if (param == null || json == null) {
			return;
		}
		// Nothing is escaped here, so json must already be a valid JavaScript expression, such as
		// an object literal or a quoted string like "\"error\"".
		json = "(" + json + ")";
		if (eventId == 1001) {
			event = new HFHybridEvent(param, 1001, json);
		} else {
			event = new HFHybridEvent(param, 1002, json);
		}

		EventBus.getDefault().post(event);

	}
	
	/**
	 * 把指定的json对象执回到H5中
	 * */
	public static void postEvent(HFJsCallbackParam param, int eventId, String json, String returnType) {
		if (param == null || json == null) {
			return;
		}
		// An empty or null returnType defaults to Json; any value other than Json or Object posts
		// nothing.
		if(TextUtils.isEmpty(returnType)) {
			returnType = RETURN_TYPE_JSON;
		}
		if(RETURN_TYPE_OBJECT.equals(returnType)) {
			postEventObject(param, eventId, json);
		} else if(RETURN_TYPE_JSON.equals(returnType)) {
			postEventJson(param, eventId, json);
		}
	}
	
}
