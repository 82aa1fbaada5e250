/*
 * Opens the profile picture pick-and-crop dialog on the current top activity for the JavaScript
 * bridge and reports the outcome back to the page. Both entry points route the dialog's callback
 * through updataDone. That method turns the boolean result into a 1001 or 1002 event and picks the
 * Object or Json return type.
 */
package com.pingan.anydoor.hybird.bridge;

import android.app.Activity;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.common.crop.PAAnydoorCropper;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;

public class ADH5IfCrop {

	private static final String TAG = "ADH5IfCrop";

	private static final String RETURN_JSON = "{\"returnType\":\"Json\"}";
	private static final String RETURN_OBJECT = "{\"returnType\":\"Object\"}";

	/**
	 * 选择对话框功能
	 */
	public static void showChooseDialog(final HFJsCallbackParam callbackParam, final String json) {
		Activity activity = ActivityStack.gettopActivity();

		if (activity != null) {
			Logger.e(TAG, activity.toString());
		}

		// With no activity, or one that is finishing, no dialog opens and the page never gets a
		// reply.
		if (null != activity && !activity.isFinishing()) {
			PAAnydoorCropper.getInstance().showAddProfilePicDialog(activity, json, new IModuleCallback() {
				public void callback(boolean result, String string) {
					if (result) {
						// The request json itself serves as the return-type string, so Object mode
						// applies only when json equals RETURN_OBJECT exactly.
						updataDone(callbackParam, 1, string, json);
					} else {
						updataDone(callbackParam, 0, string, json);
					}
				}
			});
		}
	}

	/**
	 * prec 接口：拍照并裁图接口 (实现与showChooseDialog相同，不同之处是参数信息多了一些)
	 **/
	public static void takeAndCropPicure(final HFJsCallbackParam callbackParam, final String json, final String returnTypeString) {
		Logger.i(TAG, "takeAndCropPicure json : " + json + returnTypeString);
		Activity activity = ActivityStack.gettopActivity();

		if (activity != null) {
			Logger.e(TAG, activity.toString());
		}

		// A missing activity is only logged; as with a finishing activity, nothing is posted back.
		if (activity == null) {
			Logger.e(TAG, "takeAndCropPicure ==> activity == null");
		} else if (!activity.isFinishing()) {
			PAAnydoorCropper.getInstance().showAddProfilePicDialog(activity, json, new IModuleCallback() {
				public void callback(boolean result, String string) {
					if (result) {
						updataDone(callbackParam, 1, string, returnTypeString);
					} else {
						updataDone(callbackParam, 0, string, returnTypeString);
					}
				}
			});
		}
	}

	/**
	 * State 1 means success and any other value means failure. Only an exact match with
	 * RETURN_OBJECT selects Object; any other text, including RETURN_JSON or the same JSON with
	 * different spacing, selects Json.
	 */
	private static void updataDone(HFJsCallbackParam callbackParam, int state, String string, String returnTypeString) {
		if (1 == state) {
			if (RETURN_OBJECT.equals(returnTypeString)) {
				ADH5IfManager.postEvent(callbackParam, 1001, string, "Object");
			} else {
				ADH5IfManager.postEvent(callbackParam, 1001, string, "Json");
			}
		} else {
			if (RETURN_OBJECT.equals(returnTypeString)) {
				ADH5IfManager.postEvent(callbackParam, 1002, string, "Object");
			} else {
				ADH5IfManager.postEvent(callbackParam, 1002, string, "Json");
			}
		}
	}
	
}
