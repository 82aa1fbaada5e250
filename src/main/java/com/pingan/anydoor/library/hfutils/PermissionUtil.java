/*
 * Wraps Android runtime permission requests. checkPermission sorts the permissions that are not
 * yet granted into two groups. The ones the system says need an explanation go to a
 * RationaleListener, and the rest are requested at once through ActivityCompat. If every
 * permission is already granted, the success callback fires straight away. The six-argument
 * overload also stores one static RequestResultListener. handlePermissions, given the system's
 * result, hands it to that listener once and then clears it. RequestResult adapts this path to
 * dispatchPermissionResult, which splits the result into success or failed.
 */
package com.pingan.anydoor.library.hfutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 相机
     */
    public static final int CAPTUREACTIVITY_CAMERA_REQUEST_CODE = 101;
    /**
     * 联系人
     */
    public static final int CACHEWEBVIEW_GET_CONTACTS_REQUEST_CODE = 102;
    /**
     * 获取地址
     */
    public static final int ADH5LOCATION_GET_LOCATION_REQUEST_CODE = 103;
    /**
     * 录制语音
     */
    public static final int SMARTVOICE_GET_RECORD_AUDIO = 104;
    private static final String TAG = "PermissionUtil";

    /**
     * Shared static slot for a single pending listener; each new six-argument checkPermission call
     * replaces the previous one.
     */
    private static RequestResultListener requestResultListener;

    /**
     * 逻辑 对需要的权限进行处理 1.首先对需要的权限进行判断是否完全通过，如果是，则执行对应回调方法 2.如果未通过，需要说明的权限交给调用者，用其提示用户权限的必要性，其余权限直接发起请求
     */
    public static void checkPermission(Activity activity, String[] requestPermissions, int requestCode, RationaleListener rationaleListener,
                                       ResultSuccessListener successListener) {
        // A null activity or an empty permission array returns without any callback.
        if (activity == null || requestPermissions.length == 0) {
            return;
        }
        // Below API 23, permissions are granted at install time, so every requested permission is
        // reported as successful without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (successListener != null) {
                successListener.success(requestCode, requestPermissions);
            }
            return;
        }
        List<String> needRequest = new ArrayList<String>();
        List<String> needRationale = new ArrayList<String>();
        for (String permission : requestPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A permission goes to the rationale group only when a RationaleListener exists;
                // without one it is requested directly.
                if (rationaleListener != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    needRationale.add(permission);
                } else {
                    needRequest.add(permission);// 直接请求
                }
            }
        }
        // Both branches can run in one call: some permissions are requested while the rationale
        // listener handles the others.
        if (needRequest.size() > 0) {
            ActivityCompat
                    .requestPermissions(activity, needRequest.toArray(new String[needRequest.size()]),
                            requestCode);
        }
        if (needRationale.size() > 0 && rationaleListener != null) {
            rationaleListener.action(activity, needRationale.toArray(new String[needRationale.size()]), requestCode);
        }
        // Success is reported here only when no permission was missing, so nothing was requested
        // from the system.
        if (needRequest.size() == 0 && needRationale.size() == 0) {
            if (successListener != null) {
                successListener.success(requestCode, requestPermissions);
                requestResultListener = null;
            }
        }
    }

    /**
     * description 请求个别权限
     */
    public static void requestPermission(Activity activity, String[] requestPermissions, int requestCode) {
        // Requests without any granted check; a caller can use it to ask for the permissions
        // passed to RationaleListener after explaining them.
        ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
    }


    /**
     * [请使用这个方法]
     */
    public static void checkPermission(Activity activity, String[] requestPermissions, int requestCode, RationaleListener rationaleListener,
                                       ResultSuccessListener successListener, RequestResultListener requestResultListener) {
        // 同一时间只保存一个结果监听
        checkPermission(activity, requestPermissions, requestCode, rationaleListener, successListener);
        // Stored after the delegated check returns, so it stays in place for the next
        // handlePermissions call.
        PermissionUtil.requestResultListener = requestResultListener;
    }

    /**
     * Collects each denied permission. For example, permissions [CAMERA, RECORD_AUDIO] with
     * results [GRANTED, DENIED] call failed with [RECORD_AUDIO]. An empty grantResults array also
     * goes to failed, with an empty list.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, ResultListener resultListener) {
        // Below API 23, neither success nor failed is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0 以下
            return;
        }
        List<String> retryList = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 用户拒绝的权限
                retryList.add(permissions[i]);
            }
        }
        if (retryList.size() == 0 && grantResults.length > 0) {
            if (resultListener != null)
                resultListener.success(requestCode, permissions);
        } else {
            if (resultListener != null) {
                resultListener.failed(requestCode, retryList.toArray(new String[retryList.size()]));
            }
        }
    }

    /**
     * Forwards the system result to the stored listener and clears it, so a later result is never
     * sent to the same listener twice.
     */
    public static void handlePermissions(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestResultListener != null) {
            requestResultListener.result(requestCode, permissions, grantResults);
            requestResultListener = null;// 保证只使用一次
        }
    }

    /**
     * After this, handlePermissions does nothing until a listener is stored again.
     */
    public static void clearRequestResultListener() {
        requestResultListener = null;
    }

    /**
     * Opens the system's details screen for this app, addressed by a package: URI built from the
     * activity's package name; below API 23 it only logs.
     */
    public static void openSettingActivity(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.i(TAG, "系统版本小于23");
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * Receives only the permissions that need an explanation; checkPermission does not request
     * these itself.
     */
    public interface RationaleListener {
        void action(Activity activity, String[] rationalePermissions, int requestCode);
    }

    public interface ResultSuccessListener {
        void success(int requestCode, String[] success);
    }

    /**
     * success gets every permission from the result, while failed gets only the denied ones.
     */
    public interface ResultListener {
        void success(int requestCode, String[] success);

        void failed(int requestCode, String[] failed);
    }

    public interface RequestResultListener {
        void result(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
