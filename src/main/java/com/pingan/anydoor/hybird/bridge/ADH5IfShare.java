/*
 * Takes share requests from H5 and passes them to a native listener that a host registers.
 * shareMessage has getShareMsgBundle parse the request into static fields and validate it by
 * message type. On success it answers H5 and hands the Bundle, including H5's callback names, to
 * the listener. On rejection it rereads the same static fields to pick an error code. checkShare
 * reports whether any share resources exist.
 */
package com.pingan.anydoor.hybird.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener;

import org.json.JSONObject;

/**
 * 功能描述：JSBridged风格分享接口
 * 
 * 
 */
public class ADH5IfShare{

	private static final String TAG = "ADH5IfShare";

	/**
	 * Limits used by the validators: plain text up to 140 characters; link titles up to 128
	 * characters and 512 UTF-8 bytes; link descriptions up to 512 characters and 1000 bytes.
	 */
	private static final int MAX_TEXT_CHARS_COUNT = 140;

	private static final int MAX_URL_TITLE_CHARS_COUNT = 128;

	private static final int MAX_URL_TITLE_BYTES_COUNT = 512;

	private static final int MAX_URL_DESCRIPTION_CHARS_COUNT = 512;

	private static final int MAX_URL_DESCRIPTION_BYTES_COUNT = 1000;

	private static final int MAX_URL_BYTES_COUNT = 255;

	/**
	 * Hold the last parsed request between calls; shareMessage reads them after getShareMsgBundle
	 * to choose an error code.
	 */
	private static String title;
	private static String description;
	private static String url;
	private static String imageUrl;
	private static String messageType;
	private static String thumbImage;

	
	/**
	 * Single listener slot; registering replaces any earlier listener.
	 */
	private static IShareH5DataListener mH5ShareListener;

	/**
	 * 检查分享是否存在
	 **/
	public static void checkShare(HFJsCallbackParam jsCallbackParam, String json) {

		if (jsCallbackParam == null) {
			return;
		}

		String jsString = "";
		// Success 1001 with {"result":true} only when the resource list is non-empty; a null or
		// empty list answers 1002 with false.
		if (PAAnydoorShare.getInstance().getShareResData() != null
				&& PAAnydoorShare.getInstance().getShareResData().size() > 0) {
			jsString = "{\"result\":true}";
			ADH5IfManager.postEventJson(jsCallbackParam, 1001, jsString);
		} else {
			jsString = "{\"result\":false}";
			ADH5IfManager.postEventJson(jsCallbackParam, 1002, jsString);
		}
	}

	/**
	 * 注册监听分享信息处理的回调
	 * 
	 * @param listener
	 */
	public static void regH5ShareDataListener(IShareH5DataListener listener) {

		mH5ShareListener = listener;
	}

	/**
	 * 解除监听
	 */
	public static void unregH5ShareDataListener(IShareH5DataListener listener) {
		// The slot is cleared only when the same instance is passed, so unregistering an old
		// listener cannot remove a newer one.
		if (mH5ShareListener == listener) {
			Logger.d(TAG, "mH5ShareListener == listener");
			mH5ShareListener = null;
		} else {
			Logger.d(TAG, "mH5ShareListener != listener");
		}
	}

	/**
	 * app通过入参调起分享页面
	 * */
	public static void shareMessage(HFJsCallbackParam jsCallbackParam, String jsonString) {
		if (jsCallbackParam == null) {
			return;
		}
		Logger.i(TAG, "jsonString = " + jsonString);
		if (mH5ShareListener != null) {
			Bundle bundle = getShareMsgBundle(jsCallbackParam, jsonString);
			if (bundle != null) {
				// H5 is told success before the listener runs, so a listener failure is not
				// reported through this callback.
				ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
				mH5ShareListener.onUpdate(bundle);
			} else {
				// Codes are checked in a fixed order whatever the messageType: "1001" no url,
				// "1002" bad title, "1003" bad text, then "fail bundle error" if an image URL was
				// given, else "1004".
				if (isUrlEmpty(url)) {
					ADH5IfManager.postEventJson(jsCallbackParam, 1002, "1001");
				} else if (isInvalidUrlTitle(title)) {
					ADH5IfManager.postEventJson(jsCallbackParam, 1002, "1002");
				} else if (isInvalidText(description)) {
					ADH5IfManager.postEventJson(jsCallbackParam, 1002, "1003");
				} else if (imageUrl != null && !"".equals(imageUrl)) {
					ADH5IfManager.postEventJson(jsCallbackParam, 1002,
							"fail bundle error");
				} else {
					ADH5IfManager.postEventJson(jsCallbackParam, 1002, "1004");
				}

			}
		} else {
			ADH5IfManager.postEventJson(jsCallbackParam, 1002, "fail");
		}
	}

	/**
	 * 获取分享信息
	 * 
	 * @param jsCallbackParam
	 * @param jsonString
	 * @return 分享数据，校验不通过时为null
	 */
	private static Bundle getShareMsgBundle(HFJsCallbackParam jsCallbackParam, String jsonString) {
		// A null or empty jsonString skips parsing and leaves the previous call's fields in place.
		// title, content and url are required keys, and a missing one returns null.
		if (jsonString != null && !jsonString.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				title = jsonObject.getString("title"); // 默认标题必须
				description = jsonObject.getString("content"); // 默认类型为：正文必须；文件类型选填
				url = jsonObject.getString("url"); // 默认链接必须；文件类型可选
				imageUrl = jsonObject.optString("imageUrl"); // 可选
				messageType = jsonObject.optString("messageType");
				thumbImage = jsonObject.optString("shareThumbImage");
			} catch (Exception e) {
				Logger.e(TAG, "Share data error!");
				return null;
			}
		}

		int messageT;
		try {
			// A non-numeric or empty messageType falls back to 4. Example: messageType "" gives 4,
			// which needs a title, a url and a description within limits.
			messageT = Integer.parseInt(messageType);
		} catch (Exception e) {
			Logger.e(TAG, e);
			messageT = 4;
		}

		// Type 4 needs title and url, with an optional description; 1 needs text of up to 140
		// characters; 2 needs imageUrl; 3 needs text plus imageUrl or shareThumbImage. Any other
		// number is rejected.
		if (messageT == 4) {
			if (!isInvalidUrlTitle(title) && isValidUrlDescription(description) && !isUrlEmpty(url)) {

			} else {
				return null;
			}
		} else if (messageT == 1) {
			if (!isInvalidText(description)) {

			} else {
				return null;
			}
		} else if (messageT == 2) {
			if (!isImageUrlEmpty(imageUrl)) {

			} else {
				return null;
			}

		} else if (messageT == 3) {
			if (!isInvalidText(description) && !(isImageUrlEmpty(imageUrl) && isImageUrlEmpty(thumbImage))) {

			} else {
				return null;
			}
		} else {
			return null;
		}

		Bundle bundle = new Bundle();
		bundle.putString("messageType", messageType);
		bundle.putString("title", title);
		bundle.putString("content", description);
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("shareThumbImage", thumbImage);

		// The callback names travel in the Bundle so the receiver can answer H5 after sharing.
		bundle.putString("successCallback", jsCallbackParam.getSuccessCallback());
		bundle.putString("errorCallback", jsCallbackParam.getFailCallback());

		return bundle;

	}

	private static boolean isInvalidText(String description) {
		Logger.d(TAG, "isInvalidText(), text = " + description);

		if (TextUtils.isEmpty(description)) {
			return true;
		}

		if (description.length() > MAX_TEXT_CHARS_COUNT) {
			return true;
		} else {
			return false;
		}

	}

	private static boolean isValidUrlDescription(String description) {

		// An empty description counts as valid, which makes it optional for link shares.
		if (description == null || description.equals("")) {
			return true;
		}

		int length = description.length();
		int size = 0;
		try {
			size = description.getBytes("utf-8").length;
			Logger.i(TAG, "isValidDescription(), length = " + length + ", size = " + size);
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}

		// Both limits apply. 400 CJK characters take 1200 UTF-8 bytes, over 1000, so they are
		// rejected though under 512 characters.
		if ((length > MAX_URL_DESCRIPTION_CHARS_COUNT) || (size > MAX_URL_DESCRIPTION_BYTES_COUNT)) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean isInvalidUrlTitle(String title) {
		if (title == null || title.equals("")) {
			return true;
		}

		int length = title.length();
		int size = 0;
		try {
			size = title.getBytes("utf-8").length;
			Logger.d(TAG, "isValidTitle(), length = " + length + ", size = " + size);
		} catch (Exception e) {
			Logger.e(e);
			return true;
		}

		// Example: a 100-character CJK title is 300 bytes and passes, while 129 ASCII characters
		// fail on length.
		if ((length > MAX_URL_TITLE_CHARS_COUNT) || (size > MAX_URL_TITLE_BYTES_COUNT)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isUrlEmpty(String url) {
		if (url == null || url.equals("")) {
			return true;
		}
		return false;
	}

	private static boolean isImageUrlEmpty(String url) {
		if (url == null || url.equals("")) {
			return true;
		}
		return false;
	}

}
