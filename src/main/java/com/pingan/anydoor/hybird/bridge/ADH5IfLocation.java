/*
 * Serves the page's request for the current position. It checks the fine location permission on
 * the top activity, then asks PAAnydoorLocationManager for a fix and posts latitude and longitude
 * back as JSON. getCurrentPosition handles the permission, and getLocation registers the update
 * listener before triggering the request.
 */
package com.pingan.anydoor.hybird.bridge;

import android.Manifest;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.library.hfutils.RequestResult;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;
import com.pingan.anydoor.sdk.module.location.LocationInfo;

import org.json.JSONObject;

public class ADH5IfLocation {

	private static final String TAG = "ADH5IfLocation";
	/**
	 * Coordinate text that marks a failed fix; it is compared with the string form of each
	 * coordinate.
	 */
	private static final String LOCTION_FAIL = "4.9E-324";

	public static void getCurrentPosition(final HFJsCallbackParam callbackParam) {
		// Without a location requester supplied by the host, the call only logs and the page gets
		// no answer.
		if (null != PAAnydoorLocationManager.getInstance().getRequestLocationListener()) {
			PermissionUtil.checkPermission(ActivityStack.gettopActivity(),
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PermissionUtil.ADH5LOCATION_GET_LOCATION_REQUEST_CODE,
					null, new PermissionUtil.ResultSuccessListener() {
						@Override
						public void success(int requestCode, String[] permissions) {
							// This path and the RequestResult success path both lead to
							// getLocation.
							getLocation(callbackParam);
						}
					},
					new RequestResult(new PermissionUtil.ResultListener() {
						@Override
						public void success(int requestCode, String[] permissions) {
							getLocation(callbackParam);
						}

						@Override
						public void failed(int requestCode, String[] permissions) {
							// Only failures for this request code are answered.
							if (requestCode == PermissionUtil.ADH5LOCATION_GET_LOCATION_REQUEST_CODE) {
								ADH5IfManager.postEventJson(callbackParam,
										1002, "not permission!");
							}
						}
					}));
		} else {
			Logger.e(TAG,"getCurrentPosition ==> PAAnydoorLocationManager.getInstance().getRequestLocationListener() == null");
		}
	}

	private static void getLocation(final HFJsCallbackParam callbackParam) {
		// The update listener is set before the request, so a result that arrives afterwards
		// reaches it.
		PAAnydoorLocationManager.getInstance().setUpdateLocationListener(
				new PAAnydoorLocationManager.UpdateLocationListener() {
					public void updateLocation() {
						LocationInfo info = PAAnydoorLocationManager
								.getInstance().getLocationInfo();

						// A fix counts as failed only when both coordinates equal LOCTION_FAIL;
						// one valid coordinate is enough to send the result.
						if (info == null
								|| (LOCTION_FAIL.equals(info.longitude + "") && LOCTION_FAIL
										.equals(info.latitude + ""))) {
							ADH5IfManager.postEventJson(callbackParam, 1002, "error");
							return;
						}

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("latitude", info.latitude + "");
							jsonObject.put("longitude", info.longitude + "");
							// Only latitude and longitude are filled in; the other position fields
							// go out as empty strings, and every value is sent as text.
							jsonObject.put("altitude", "");
							jsonObject.put("accuracy", "");
							jsonObject.put("heading", "");
							jsonObject.put("speed", "");
							jsonObject.put("timestamp", "");

							Logger.i(TAG, jsonObject.toString());
							ADH5IfManager.postEventJson(callbackParam, 1001, jsonObject.toString());
						} catch (Exception e) {
							ADH5IfManager.postEventJson(callbackParam, 1002, "error");
						}
					}
				});
		PAAnydoorLocationManager.getInstance()
				.getRequestLocationListener().requestLocation();
	}
}
