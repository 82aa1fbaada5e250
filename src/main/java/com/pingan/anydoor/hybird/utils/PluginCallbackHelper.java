/*
 * Every module call goes through unavailable, which logs the action and, when a callback is given,
 * answers at once on the calling thread; with a null callback the caller hears nothing. The param
 * and context arguments are never read. startQRCodeScan instead answers through the scan listener
 * held in ADH5Interface and ignores requestCode and activity.
 */
package com.pingan.anydoor.hybird.utils;

import android.app.Activity;
import android.content.Context;

import com.pingan.anydoor.hybird.bridge.ADH5Interface;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IModuleCallback;

/**
 * Entry to the voice, assistant and QR-code modules the container hands work to. None of them is
 * part of this build, so every call answers through its callback that the module is unavailable.
 * The answer is the argument list of the page's JS callback, "({...})", as the callers hand it on
 * to HFHybridEvent unchanged.
 */
public class PluginCallbackHelper {

    private static final String TAG = "PluginCallbackHelper";

    /**
     * Already in argument-list form, so a page callback "cb" becomes cb({"error":"module
     * unavailable"}).
     */
    static final String UNAVAILABLE = "({\"error\":\"module unavailable\"})";

    /**
     * One shared answer, so each action logs the same way, for example "stopRecord: module
     * unavailable", and replies with the same text.
     */
    private static void unavailable(String action, IModuleCallback callback) {
        Logger.i(TAG, action + ": module unavailable");
        if (callback != null) {
            // false reports failure to the caller.
            callback.callback(false, UNAVAILABLE);
        }
    }

    /**
     * 打开扫一扫; without the QR module the scan ends at once with no result, as a scan page
     * closed without data would.
     */
    public static void startQRCodeScan(int requestCode, Activity activity) {
        Logger.i(TAG, "startQRCodeScan: module unavailable");
        // With no listener registered, the request ends after the log line with no answer at all.
        if (ADH5Interface.getScanQRCodeListener() != null) {
            // Empty text is the no-result value the listener receives.
            ADH5Interface.getScanQRCodeListener().scanQRCode("");
        }
    }

    public static void getParams(String param, Context context, IModuleCallback callback) {
        unavailable("getParams", callback);
    }

    public static void setParamId(String param, Context context, IModuleCallback callback) {
        unavailable("setParamId", callback);
    }

    public static void stopRecord(String param, Context context, IModuleCallback callback) {
        unavailable("stopRecord", callback);
    }

    public static void cancelPending(String param, Context context, IModuleCallback callback) {
        unavailable("cancelPending", callback);
    }

    public static void openComplainPage(String param, Context context, IModuleCallback callback) {
        unavailable("openComplainPage", callback);
    }

    public static void showAssistant(String param, Context context, IModuleCallback callback) {
        unavailable("showAssistant", callback);
    }

    public static void changeAssistant(String param, Context context, IModuleCallback callback) {
        unavailable("changeAssistant", callback);
    }

    public static void requestPluginData(String param, Context context, IModuleCallback callback) {
        unavailable("requestPluginData", callback);
    }

    public static void notifyVoiceCallback(String param, Context context, IModuleCallback callback) {
        unavailable("notifyVoiceCallback", callback);
    }
}
