/*
 * Builds the common request parameters from the AnydoorInfoInternal singleton and checks whether
 * the fields a request needs are present. Missing values are sent as empty strings instead of
 * being left out of the map.
 */
package com.pingan.anydoor.sdk.common.http.utils;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * 任意门请求的公共参数
 */
public class HttpConstants {

    /**
     * @return 每次新建的可修改参数表：appId、deviceId、deviceType、osVersion、appVersion、sdkVersion
     */
    public static Map<String, String> getAnydoorInfoRequestParams() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        // A new HashMap is built on every call, so a caller may add or remove entries without
        // affecting other callers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", nonNull(info.appId));
        params.put("deviceId", nonNull(info.deviceId));
        params.put("deviceType", nonNull(info.deviceType));
        params.put("osVersion", nonNull(info.osVersion));
        params.put("appVersion", nonNull(info.appVersion));
        params.put("sdkVersion", nonNull(info.sdkVersion));
        return params;
    }

    /**
     * appId 与 sdkVersion 都已设置
     */
    public static boolean hasRequiredAnydoorInfo() {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        // isEmpty treats both null and an empty string as missing; the other fields are not
        // required.
        return !TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.sdkVersion);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
