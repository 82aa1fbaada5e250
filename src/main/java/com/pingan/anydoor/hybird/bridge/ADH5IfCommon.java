/*
 * Handles calls from H5 pages running in a hybrid WebView by running native work for them. Each
 * public static method receives the HFJsCallbackParam of the calling page and the raw string the
 * page sent, usually JSON parsed with org.json. It then acts directly (clipboard, preferences,
 * activity launch, file writes, reflection) or posts a WebViewBusEvent on the default EventBus,
 * tagged with the caller's WebView, for the hosting screen to apply. Replies go back through
 * ADH5IfManager with 1001 on success and 1002 on failure. Some replies come later, from a listener
 * registered before the request, and the class keeps static state: the loading-control listener
 * and the last reported plugin error source.
 */
package com.pingan.anydoor.hybird.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.iloan.pluginHelpler.SendInfoToH5Listener;
import com.paem.puhuidispatcher.PhDispatcher;
import com.pingan.anydoor.hybird.activity.ProtocolWebViewActivity;
import com.pingan.anydoor.hybird.model.CloseBtnInfo;
import com.pingan.anydoor.hybird.model.NavigationBarInfo;
import com.pingan.anydoor.hybird.utils.WebViewActivityFinder;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.http.download.DowanloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.sdk.common.eventbus.WebViewBusEvent;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;
import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.common.utils.ToastUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginDBManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every entry point is static, and the two public static fields are
 * shared by all pages and callers.
 */
public class ADH5IfCommon {
    private static final String LOCTION_FAIL = "4.9E-324";
    private static final String TAG = "ADH5IfCommon";
    /**
     * 错误返回信息
     */
    public static String errorSource;
    /**
     * Single shared slot; while it is null, loadingControl always answers 1002.
     */
    public static LoadingControlListener sLoadingControlListener;

    public static void setLoadingControlListener(LoadingControlListener listener) {
        sLoadingControlListener = listener;
    }

    /**
     * Passes the whole request object, as text, to the registered listener without looking at its
     * values. For example, {"type":"x"} with a listener set leads to one onLoadingControl call and
     * a 1001 "success" reply, while {} or a missing listener leads to 1002 with
     * {"error":"failed"}.
     */
    public static void loadingControl(final HFJsCallbackParam param, final String paramString) {
        try {
            JSONObject jsonParam = new JSONObject(paramString);
            Logger.i("loadingControl", "json=" + jsonParam.toString());
            // isNull is true both for an absent key and for an explicit JSON null, so
            // {"showOrNot":null} alone does not count as a request.
            if ((!jsonParam.isNull("showOrNot") || !jsonParam.isNull("type")) && sLoadingControlListener != null) {
                sLoadingControlListener.onLoadingControl(jsonParam.toString());
                ADH5IfManager.postEventJson(param, 1001, "success");
                return;
            }
            ADH5IfManager.postEventJson(param, 1002, "{\"error\":\"failed\"}");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(param, 1002,
                    "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /**
     * 按H5传入的消息类型分发处理
     */
    public static void sendMessage(final HFJsCallbackParam param, String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            ADH5IfManager.postEventJson(param, 1002, "");
        }
        String type = "";
        try {
            // Expects a JSON array whose first element names the message, such as
            // ["getDeviceInfo"]. JSONArray.get(0) throws on an empty array, so an empty or
            // unparseable input leaves type as "" and nothing is dispatched.
            JSONArray jsonParam = new JSONArray(paramString);
            if (jsonParam.get(0) != null) {
                type = jsonParam.get(0).toString();
                Logger.i(TAG, "----------------->type:" + type);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        // A type that matches no branch ends the method without any reply to the page.
        if (type.equals("getWLTPoints") || type.equals("getTXTUserData")) {
            // 这两种类型不做处理
        } else if (type.equals("getDeviceInfo")) {
            getDeviceInfo(param);
        } else if (type.equals("getSSOTicket")) {
            getSSOTicket(param);
        }
    }

    /**
     * 获取设备信息,需要返回的数组为:deviceId,deviceType,osVersion,anyDoorSdkVersion,appVersion,appId
     */
    private static void getDeviceInfo(final HFJsCallbackParam param) {
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        JSONObject deviceInfo = new JSONObject();
        try {
            // The host-supplied appDevicedId replaces the SDK deviceId only when appId equals this
            // one literal and that id is set; every other app gets info.deviceId.
            if (info.appId != null && info.appId.equals(
                    "PA02100000000_01_WLT") && info.appDevicedId != null) {
                deviceInfo.put("deviceId", info.appDevicedId);
            } else {
                deviceInfo.put("deviceId", info.deviceId);
            }
            deviceInfo.put("deviceType", info.deviceType);
            deviceInfo.put("osVersion", info.osVersion);
            deviceInfo.put("anyDoorSdkVersion", info.sdkVersion);
            deviceInfo.put("appVersion", info.appVersion);
            deviceInfo.put("appId", info.appId);
        } catch (JSONException e) {
            // Fields added before the failure are kept, and the partial object is still sent as a
            // 1001 reply below.
            Logger.e(TAG, e.toString());
        }
        Logger.i(TAG, "---------->getDeviceInfo:" + deviceInfo.toString());
        ADH5IfManager.postEventJson(param, 1001, deviceInfo.toString());
    }

    /**
     * 获取登陆后的ticket
     */
    private static void getSSOTicket(final HFJsCallbackParam param) {
        JSONObject SSOTicket = new JSONObject();
        Logger.i("notifyLogin", "getSSOTicket==>");
        try {
            LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
            // With nobody logged in, the method returns before any reply, so the page receives no
            // callback for this request.
            if (loginInfo == null) {
                return;
            }
            // The signature is computed from the ticket and the login key. The helper's
            // "timestamp" and "SHA1Value" entries are sent to H5 as "timestamp" and "signature".
            HashMap<String, String> hashMap = SHASignUtils.getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);
            SSOTicket.put("SSOTicket", loginInfo.mamcSsoTicket);
            if (hashMap != null) {
                SSOTicket.put("timestamp", hashMap.get("timestamp"));
                SSOTicket.put("signature", hashMap.get("SHA1Value"));
                Logger.i("notifyLogin", "getSSOTicket==>signed");
            }
        } catch (JSONException e1) {
            Logger.e(TAG, e1);
        }
        Logger.d(TAG, "------------>getSSOTicket prepared");
        // Always a 1001 reply; when the signing helper returned null, the object holds only
        // SSOTicket.
        ADH5IfManager.postEventJson(param, 1001, SSOTicket.toString());
    }

    /**
     * H5调用原生保存卖点
     *
     * @param paramString
     */
    public static void saveTalkingData(HFJsCallbackParam param, String paramString) {
        Logger.i(TAG, "------------------->saveTalkingData:" + paramString);
        try {
            // Expects label, event and pluginId strings, an optional "map" of extra parameters and
            // an optional "appIdList" array. optString yields "" for missing keys, so absent
            // fields become empty strings rather than errors.
            JSONObject jObjectParam = new JSONObject(paramString);
            String label = jObjectParam.optString("label");
            String event = jObjectParam.optString("event");
            String pluginId = jObjectParam.optString("pluginId");
            // If "map" is a nested JSON object, optString returns its JSON text, which is parsed
            // again below. A plain string holding JSON works the same way.
            String mapJsonString = jObjectParam.optString("map");
            JSONArray appIdArray = null;
            if (jObjectParam.has("appIdList")) {
                appIdArray = jObjectParam.getJSONArray("appIdList");
            }

            // pluginId goes in first, so a "pluginId" key inside map overwrites it.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pluginId", pluginId);
            if (!TextUtils.isEmpty(mapJsonString)) {
                JSONObject jObject = new JSONObject(mapJsonString);
                JSONArray keysArray = jObject.names();
                if (keysArray != null && keysArray.length() > 0) {
                    int length = keysArray.length();
                    for (int i = 0; i < length; i++) {
                        String key = keysArray.optString(i);
                        // Every map value is flattened to its string form; a number 3 is stored as
                        // "3".
                        params.put(key, jObject.optString(key));
                    }
                }
            }
            // The record call happens at most once, and only when the host's appId appears in the
            // list. For example, appIdList ["a","b"] with appId "b" records once and then stops at
            // break.
            if (appIdArray != null && appIdArray.length() > 0) {
                for (int i = 0; i < appIdArray.length(); i++) {
                    Object objectAppId = appIdArray.get(i);
                    if (objectAppId != null && objectAppId.toString().equals(
                            AnydoorInfoInternal.getInstance().appId)) {
                        TDManager.addReordData(label, event, params);
                        break;
                    }
                }
            }
            // This runs whether or not the appId matched the list.
            TDManager.setTalkingData(event, label, params);
        } catch (Exception e) {
            Logger.e(TAG, "--->JS调用卖点出错");
            ADH5IfManager.postEventJson(param, 1002, "error");
            return;
        }
        ADH5IfManager.postEventJson(param, 1001, "success");
    }

    public static void setWebCloseButton(HFJsCallbackParam param, String paramString) {
        try {
            JSONObject jOBobject = new JSONObject(paramString);
            CloseBtnInfo params = new CloseBtnInfo();
            // The isEmpty checks also replace an explicitly empty value, which optString's
            // fallback does not cover. For example, {"direction":""} still gives "right", and the
            // other defaults are canMove "N" and position "0".
            params.canMove = TextUtils.isEmpty(jOBobject.optString("canMove", "N")) ? "N" : jOBobject.optString(
                    "canMove", "N");
            params.direction = TextUtils.isEmpty(jOBobject.optString("direction", "right")) ? "right" : jOBobject
                    .optString("direction", "right");
            params.position = TextUtils.isEmpty(jOBobject.optString("position", "0")) ? "0" : jOBobject.optString(
                    "position", "0");

            WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_CLOSEBUTTON_POSITION_UPDATED, params);
            // Tags the event with the caller's WebView so subscribers can tell which page asked.
            busEvent.setmWebview(param.getmWebview());
            EventBus.getDefault().post(busEvent);
            ADH5IfManager.postEventJson(param, 1001, "success");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    public static void webCloseButtonShowOrHidden(HFJsCallbackParam param, String paramString, String callbackString) {
        try {
            JSONObject jOBobject = new JSONObject(paramString);
            String isShow = jOBobject.optString("isShow");

            JSONObject cbObject = new JSONObject(callbackString);
            // returnType is required: getString throws when it is absent, which sends the 1002
            // branch even when paramString was valid.
            String returnType = cbObject.getString("returnType");

            WebViewBusEvent busEvent = new WebViewBusEvent(55, isShow);
            busEvent.setmWebview(param.getmWebview());
            EventBus.getDefault().post(busEvent);

            String postEventString = "{\"result\":\"success\"}";
            // Unlike most methods here, the reply goes through postEvent with the caller's
            // returnType.
            ADH5IfManager.postEvent(param, 1001, postEventString, returnType);
        } catch (JSONException e) {
            // Failure replies use postEventObject with a quoted JSON string rather than
            // postEventJson.
            ADH5IfManager.postEventObject(param, 1002, "\"error\"");
        }
    }

    public static void closeNativeWebview(HFJsCallbackParam param, String paramString) {
        // paramString is not read; every call posts the close event and then answers 1001.
        WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_CLOSE_WEBVIEW, "");
        busEvent.setmWebview(param.getmWebview());
        EventBus.getDefault().post(busEvent);
        ADH5IfManager.postEventObject(param, 1001, "\"success\"");
    }

    public static void webNavigationBarShowOrHidden(HFJsCallbackParam param, String paramString, String callbackString) {
        try {
            JSONObject jOBobject = new JSONObject(paramString);
            String isShow = jOBobject.optString("isShow");
            // title stays "" unless the key is present, so the event always carries a non-null
            // title.
            String title = "";

            if (jOBobject.has("title")) {
                title = jOBobject.optString("title");
            }

            JSONObject cbObject = new JSONObject(callbackString);
            // As in webCloseButtonShowOrHidden, a callback string without returnType fails the
            // whole call.
            String returnType = cbObject.getString("returnType");

            WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_WEBVIEW_TITLE_TEXT, isShow,
                    title);
            busEvent.setmWebview(param.getmWebview());
            EventBus.getDefault().post(busEvent);

            String postEventString = "{\"result\":\"success\"}";
            ADH5IfManager.postEvent(param, 1001, postEventString, returnType);
        } catch (JSONException e) {
            ADH5IfManager.postEventObject(param, 1002, "\"error\"");
        }
    }

    public static void setWebNavigationBar(HFJsCallbackParam param, String paramString) {
        try {
            JSONObject jOBobject = new JSONObject(paramString);
            NavigationBarInfo params = new NavigationBarInfo();
            // needMoreBtn and needMineShare default to "Y" when absent. title and needShare are
            // set only when present and otherwise keep NavigationBarInfo's own defaults.
            if (jOBobject.has("needMoreBtn")) {
                params.setIsShowMore(jOBobject.getString("needMoreBtn"));
            } else {
                params.setIsShowMore("Y");
            }
            if (jOBobject.has("needMineShare")) {
                params.setIsShowPersonal(jOBobject.getString("needMineShare"));
            } else {
                params.setIsShowPersonal("Y");
            }
            if (jOBobject.has("title")) {
                params.setTitle(jOBobject.getString("title"));
            }
            if (jOBobject.has("needShare")) {
                params.setIsShowShare(jOBobject.getString("needShare"));
            }
            // The success reply is sent before the bar-update event is posted, so the page hears
            // back whatever the subscriber later does.
            ADH5IfManager.postEventJson(param, 1001, "success");
            WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_NAVIGATIONBARINFO, params);
            busEvent.setmWebview(param.getmWebview());
            EventBus.getDefault().post(busEvent);
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    public static void setCloseTalkingDataParams(HFJsCallbackParam param, String paramString) {
        try {
            HashMap<String, String> talkingDataParams = new HashMap<String, String>();
            JSONObject dataJson = new JSONObject(paramString);
            Iterator<String> it = dataJson.keys();
            String key;
            while (it.hasNext()) {
                key = String.valueOf(it.next());
                // The cast requires every value to be a JSON string. {"a":"1"} passes, but {"a":1}
                // throws ClassCastException, caught below as 1002, and then no event is posted.
                talkingDataParams.put(key, (String) dataJson.get(key));
            }
            ADH5IfManager.postEventJson(param, 1001, "success");
            WebViewBusEvent busEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_GET_H5_TALKINGDATA, talkingDataParams);
            busEvent.setmWebview(param.getmWebview());
            EventBus.getDefault().post(busEvent);
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    /**
     * h5调用插件
     *
     * @param pluginId
     */
    public static void h5InvokePlugin(final HFJsCallbackParam param, final String pluginId) {
        Logger.i(TAG, "PLUGIN_ID_ZED11=" + pluginId);
        try {
            // The plugin id goes to the dispatcher as received, with the SDK context. Each later
            // sendInfoToH5 call becomes a 1001 reply carrying the dispatcher's string as an
            // object.
            PhDispatcher.getInstances().accept(PAAnydoorInternal.getInstance().getContext(), pluginId,
                    new SendInfoToH5Listener() {
                        @Override
                        public void sendInfoToH5(String paramString) {
                            Logger.i(TAG, "PLUGIN_paramString22=" + paramString);
                            ADH5IfManager.postEventObject(param, 1001,
                                    paramString);
                        }
                    });
            Logger.i(TAG, "PLUGIN_ID_ZED55=SUCCESS");
        } catch (Exception e) {
            // Only exceptions thrown synchronously by accept reach this branch; the listener has
            // no failure path.
            ADH5IfManager.postEventObject(param, 1002, "\"error\"");
            Logger.i(TAG, "PLUGIN_ID_ZED=error");
        }
    }

    /**
     * h5调用，用于缓存分享数据
     */
    public static void setShareData(final HFJsCallbackParam param, String paramStr) {
        try {
            // Each value is stored in text form through String.valueOf, so numbers and nested
            // objects become their text and a JSON null becomes "null". An exception partway
            // through leaves earlier keys stored and replies 1002.
            Map<String, Object> shareDataMap = JsonUtil.fromJson(paramStr);
            for (Map.Entry<String, Object> entry : shareDataMap.entrySet()) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                PreferencesUtils.setShareData(PAAnydoorInternal.getInstance().getContext().getApplicationContext(),
                        key, value);
            }
            ADH5IfManager.postEventJson(param, 1001, "success");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    /**
     * h5调用，用于获取分享数据
     */
    public static void getShareData(HFJsCallbackParam param, String paramStr) {
        JSONObject shareData = new JSONObject();
        try {
            // Takes an array of keys and answers with an object of the stored values. For example,
            // ["title","url"] gives {"title":...,"url":...}. org.json's put removes a key whose
            // value is null, so keys with nothing stored are absent from the reply.
            JSONArray array = new JSONArray(paramStr);
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                String value = PreferencesUtils.getShareData(PAAnydoorInternal.getInstance().getContext()
                        .getApplicationContext(), key);
                shareData.put(key, value);
            }
            ADH5IfManager.postEventJson(param, 1001, shareData.toString());
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    /**
     * 打开协议网页
     *
     * @param param
     * @param paramString
     */
    public static void openProtocolView(HFJsCallbackParam param, String paramString) {
        try {
            JSONObject jObjectParam = new JSONObject(paramString);
            // A missing protocolURL yields "", and the activity is still started with an empty
            // url.
            String url = jObjectParam.optString("protocolURL");
            Intent paramIntent = new Intent(PAAnydoorInternal.getInstance().getContext().getApplicationContext(),
                    ProtocolWebViewActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            paramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            paramIntent.putExtras(bundle);
            PAAnydoorInternal.getInstance().getContext().getApplicationContext().startActivity(paramIntent);
            ADH5IfManager.postEventJson(param, 1001, "success");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(param, 1002,
                    "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    public static boolean goBackOrForward(HFJsCallbackParam param, int index) {
        // index 0 is rejected with 1002 and false; the boolean return mirrors the reply sent to
        // the page.
        if (index != 0) {
            // On KITKAT and later, the page's own history is driven by loading JavaScript; for
            // example, index -1 loads "javascript:history.go(-1);". Older versions post the index
            // for a native goBackOrForward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebViewBusEvent webviewEvent = new WebViewBusEvent(WebViewBusEvent.WEBVIEW_LOADURL, "javascript:" + "history.go(" + index
                        + ");");
                webviewEvent.setmWebview(param.getmWebview());
                EventBus.getDefault().post(webviewEvent);
            } else {
                WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_WEBVIEW_GOBACK_FORWARD, index);
                event.setmWebview(param.getmWebview());
                EventBus.getDefault().post(event);
            }
            ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"true\"}");
            return true;
        } else {
            ADH5IfManager.postEventJson(param, 1002, "{\"error\":\"index=0\"}");
            return false;
        }
    }

    public static void getExtraParamFromHostApp(HFJsCallbackParam param, String pluginId) {
        try {
            // pluginId is only logged. The stored extra parameter, or "" when none was saved, is
            // returned only when the page was not opened by the host; otherwise the reply is 1002
            // "fail".
            boolean isOpenByHost = WebViewActivityFinder.isOpenByHost(param.getmWebview());
            if (!isOpenByHost) {
                String paramString = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(),
                        "exParameterId_F", "");
                Logger.d(TAG, "getExtraParamFromHostApp: pluginId=" + pluginId + " extraParam=" + paramString);
                ADH5IfManager.postEventJson(param, 1001, paramString);
            } else {
                ADH5IfManager.postEventJson(param, 1002, "fail");
            }
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "fail");
            Logger.e(e);
        }
    }

    public static void setHtmlContent(HFJsCallbackParam param, String paramString) {

        Logger.i(TAG, "setHtmlContent:" + paramString);
        // This and the next three methods forward the raw string in a single event and send no
        // reply to the page themselves.
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_WEBVIEW_CONTENT, paramString);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    public static void setH5ShareData(HFJsCallbackParam param, String paramString) {
        Logger.i(TAG, "H5ShareData:" + paramString);
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_WEB_SHARE_DATA, paramString);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    public static void setHtmlWebtitle(HFJsCallbackParam param, String paramString) {
        Logger.i(TAG, "setHtmlContent:" + paramString);
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_WEBTITLE_SELF, paramString);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    public static void setHtmlWebUrl(HFJsCallbackParam param, String paramString) {
        Logger.i(TAG, "setHtmlWebUrl:" + paramString);
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_SET_WEBTITLE_URL, paramString);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    /**
     * h5将内容放入剪贴板
     */
    public static void putTextToClipboard(HFJsCallbackParam param, String paramString) {
        ClipboardManager cmb = null;
        String copycontent = null;

        try {
            JSONObject jsonObject = new JSONObject(paramString);
            // Only the "content" value is copied; optString gives "" when it is absent.
            copycontent = jsonObject.optString("content");

        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "{\"error\":\"json格式有误\"}");
        }
        cmb = (ClipboardManager) PAAnydoorInternal.getInstance().getContext()
                .getSystemService(Activity.CLIPBOARD_SERVICE);

        // ClipData and setPrimaryClip need HONEYCOMB or later; older systems get 1002 with a
        // version message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData clip = ClipData.newPlainText("text", copycontent);
            cmb.setPrimaryClip(clip);
            ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"sucess\"}");
        } else {
            ADH5IfManager.postEventJson(param, 1002, "{\"error\":\"系统版本过低\"}");
        }

    }

    public static void h5OpenHostApp(final HFJsCallbackParam param, String json) {
        Logger.d(TAG, "h5OpenHostApp json = " + json);
        PAAnydoorInternal.H5OpenHostAppListener h5OpenHostAppListener = PAAnydoorInternal.getInstance()
                .getH5OpenHostAppListener();
        // Without a host-registered H5OpenHostAppListener, the request fails immediately with a
        // plain-text 1002 message.
        if (h5OpenHostAppListener != null) {
            // The reply listener is installed before the host is called, so a result delivered
            // during h5OpenHostApp already finds it. isSuccess chooses between 1001 and 1002, and
            // the host's json is passed through as the payload.
            PAAnydoorInternal.getInstance().setHostAppOpenH5Listener(new PAAnydoorInternal.HostAppOpenH5Listener() {
                @Override
                public void hostAppOpenH5(boolean isSuccess, String json) {
                    Logger.d(TAG, "h5OpenHostApp isSuccess = " + isSuccess + ", json = " + json);
                    if (isSuccess) {
                        ADH5IfManager.postEventJson(param, 1001, json);
                    } else {
                        ADH5IfManager.postEventJson(param, 1002, json);
                    }
                }
            });
            h5OpenHostAppListener.h5OpenHostApp(json);
        } else {
            Logger.d(TAG, "h5OpenHostApp error：host app has not register H5OpenHostAppListener");
            ADH5IfManager.postEventJson(param, 1002,
                    "error：host app has not register H5OpenHostAppListener");
        }
    }

    public static void h5OpenHostAppWithClosePlugin(HFJsCallbackParam param, String json) {
        Logger.d(TAG, "h5OpenHostAppWithClosePlugin json = " + json);
        PAAnydoorInternal.H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener = PAAnydoorInternal.getInstance()
                .getH5OpenHostAppWithClosePluginListener();
        // An empty argument is rejected before the listener is checked, so it always produces the
        // "no arguments" error.
        if (TextUtils.isEmpty(json)) {
            Logger.d(TAG, "h5OpenHostAppWithClosePlugin error：no arguments input or arguments not right!");
            ADH5IfManager
                    .postEventJson(
                            param,
                            1002,
                            "{\"errorMsg\":\"h5OpenHostAppWithClosePlugin no arguments input or arguments not right!\"}");
            return;
        }
        if (h5OpenHostAppWithClosePluginListener != null) {
            PluginInfo info = new PluginInfo();
            try {
                JSONObject object = new JSONObject(json);
                info.pluginUid = object.optString("pluginId");
                // A plugin stored in the host database replaces the bare PluginInfo; otherwise
                // only pluginUid is set.
                PluginInfo localPlugin = ADPluginDBManager.getHostPluginInfo(info.pluginUid);
                if (localPlugin != null) {
                    info = localPlugin;
                }
                // resultUrl always overrides the url, even that of a stored plugin. Both the id
                // and the url must be non-empty before anything is recorded or sent to the host.
                info.url = object.optString("resultUrl");
                if (TextUtils.isEmpty(info.pluginUid) || TextUtils.isEmpty(info.url)) {
                    ADH5IfManager.postEventJson(param, 1002, "{\"errorMsg\":\"pluginUid or url is null\"}");
                    return;
                }
                // The plugin is recorded before the host receives the json, and the page is told
                // 1001 before its screen is closed.
                ADOpenPluginManager.getInstance().setRecordePlugin(info);
                h5OpenHostAppWithClosePluginListener.h5OpenHostAppWithClosePlugin(json);
                ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"true\"}");
                // After 200 ms, on the Timer's thread, a close-webview event is posted with no
                // WebView attached. cancel() stops this task from running again.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(WebViewBusEvent.EVENT_CLOSE_WEBVIEW, "");
                        EventBus.getDefault().post(webViewBusEvent);
                        cancel();
                    }
                }, 200);
            } catch (Exception e) {
                ADH5IfManager.postEventJson(param, 1002,
                        "{\"errorMsg\":\"h5OpenHostAppWithClosePlugin json is error\"}");
                return;
            }
        } else {
            Logger.d(TAG, "h5OpenHostAppWithClosePlugin Plugin error：host app has not register H5OpenHostAppListener");
            ADH5IfManager
                    .postEventJson(param, 1002,
                            "{\"errorMsg\":\"h5OpenHostAppWithClosePlugin host app has not implementation callback\"}");
        }
    }

    /**
     * h5从剪贴板取内容
     */
    public static void getTextFromClipboard(HFJsCallbackParam param, String paramString) {
        ClipboardManager cmb = (ClipboardManager) PAAnydoorInternal.getInstance().getContext()
                .getSystemService(Activity.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String strFromClip = "";
            // Reads only the text of the first clip item; with no clip or no text, the result is
            // "".
            if (cmb.getPrimaryClip() != null && cmb.getPrimaryClip().getItemAt(0) != null
                    && cmb.getPrimaryClip().getItemAt(0).getText() != null) {
                strFromClip = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            }
            // The clipboard text is wrapped as {"result":"..."} and sent with postEventObject.
            ADH5IfManager.postEventObject(param, 1001, "{\"result\":\""
                    + strFromClip + "\"}");
        } else {
            ADH5IfManager.postEventJson(param, 1002, "{\"error\":\"系统版本过低\"}");
        }
    }

    public static void takeOverBackMenu(HFJsCallbackParam param, String paramString) {
        Logger.d(TAG, "takeOverBackMenu json = " + paramString);
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            // isTakeOver is required; if it is absent, getString throws and the reply is
            // {"result":"n"} with no event posted.
            String isTakeOver = jsonObject.getString("isTakeOver");
            // The event carries the whole callback param as well as the flag.
            WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.Event_TAKE_OVER_BACK_MENU, param, isTakeOver);
            event.setmWebview(param.getmWebview());
            EventBus.getDefault().post(event);
            ADH5IfManager.postEventJson(param, 1001, "{\"result\":\"y\"}");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(param, 1002, "{\"result\":\"n\"}");
        }
    }

    public static void scanQRCode(final HFJsCallbackParam param, String paramString) {
        // The listener is registered before the scan event is posted, so the scanned text can be
        // returned to this caller as {"qrcode":"<url>"} with 1001.
        ADH5Interface.setScanQRCodeListener(new ADH5Interface.ScanQRCodeListener() {
            @Override
            public void scanQRCode(String url) {
                String json = "{\"qrcode\":\"" + url + "\"}";
                ADH5IfManager.postEventObject(param, 1001, json);
            }
        });
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_SCAN_QRCODE, paramString);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    public static void saveImageToAlbum(final HFJsCallbackParam param, String jsonStr) {
        // A null param returns at once, because nothing could receive a reply.
        if (null == param) {
            return;
        }
        final Context mContext = PAAnydoorInternal.getInstance().getContext();
        String picDirStr;
        try {
            // Images go to the public Pictures directory. If that lookup throws, a toast is shown
            // and picDirStr stays null.
            File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            picDirStr = picDir.getPath();
        } catch (Exception e) {
            ToastUtil.showShortToast(mContext.getResources().getText(R.string.rym_find_sdcard_fail));
            picDirStr = null;
        }

        FileOutputStream fos = null;
        try {
            JSONObject imgData = new JSONObject(jsonStr);

            // imgUrl and imgBase64 are handled independently; when both are present, the same call
            // both downloads and decodes, and each sends its own reply.
            final String imgBase64 = imgData.optString("imgBase64");
            final String url = imgData.optString("imgUrl");
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imgBase64)) {
                JSONObject emptyResult = new JSONObject();
                try {
                    emptyResult.put("code", 1001);
                    emptyResult.put("message", "图片数据来源为空");
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }
                ADH5IfManager.postEventObject(param, 1002, emptyResult.toString());
            }

            if (!TextUtils.isEmpty(url)) {
                final JSONObject reObject = new JSONObject();
                // File names use the current time in milliseconds plus ".png", so two saves in the
                // same millisecond target the same path.
                final String currentFileName = "/" + System.currentTimeMillis() + ".png";
                final String filePath = picDirStr + currentFileName;
                File file = new File(filePath);
                // Creates the Pictures directory if it is missing before the download writes into
                // it.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // The download runs asynchronously. onSuccess replies {"code":0,...} with 1001 and
                // scans the file so the gallery can show it, while onFailed replies with code
                // 1002.
                DowanloadNetManager.download(url, file, new DownloadProgressListener() {
                    @Override
                    public void onSuccess(Object object) {
                        File file = (File) object;
                        Logger.d("onResponse success ----", file.getAbsolutePath());
                        try {
                            reObject.put("code", 0);
                            reObject.put("message", "图片保存成功");
                            MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
                            ADH5IfManager.postEventObject(param, 1001, reObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        String mainThread = String.valueOf(Looper.getMainLooper() == Looper.myLooper());
                        try {
                            reObject.put("code", 1002);
                            reObject.put("message", "图片下载失败");
                        } catch (JSONException e) {
                            Logger.e(TAG, e.toString());
                        }
                        ADH5IfManager.postEventJson(param, 1002, reObject.toString());
                    }

                    @Override
                    public void onProgress(long per, long total, boolean done) {
                    }
                });
            }

            if (!TextUtils.isEmpty(imgBase64)) {
                JSONObject result = new JSONObject();
                String currentFileName = "/" + System.currentTimeMillis() + ".png";

                String fileName = picDirStr + currentFileName;
                // Expects a data-URL form such as "<header>,<base64>" and decodes only the part
                // after the first comma. A string without a comma throws
                // ArrayIndexOutOfBoundsException, which the outer catch turns into the code 1003
                // reply.
                byte[] decode = Base64.decode(imgBase64.split(",")[1], Base64.DEFAULT);
                fos = new FileOutputStream(fileName);
                fos.write(decode);
                try {
                    result.put("code", 0);
                    result.put("message", "图片保存成功");
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }
                ADH5IfManager.postEventObject(param, 1001, result.toString());
                // The media scan runs after the success reply, once the bytes are written.
                MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, null);
            }
        } catch (Exception ex) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", 1003);
                object.put("message", "图片数据解析失败");
            } catch (JSONException e) {
                Logger.e(TAG, e.toString());
            }
            ADH5IfManager.postEventJson(param, 1002, object.toString());
        } finally {
            // Runs on every path and closes the stream opened by the Base64 branch; fos is still
            // null when that branch did not run.
            HFIOUtils.safeClose(fos);
        }
    }

    public static void getContactsNumber(HFJsCallbackParam param, String paramString) {

        // Sends no reply here; the event carries the callback param.
        WebViewBusEvent event = new WebViewBusEvent(WebViewBusEvent.EVENT_GET_CONTACTS, param);
        event.setmWebview(param.getmWebview());
        EventBus.getDefault().post(event);
    }

    public static void invokeNativeMethod(final HFJsCallbackParam param, String paramString) {

        try {
            JSONObject jsonObject = new JSONObject(paramString);
            String mClassString = "";
            String mMethodString = "";
            String mParamStringNew = null;
            // Each of class, method and param is optional. A missing class leaves "" for
            // Class.forName, which throws, and the catch below turns that into a 1002 reply with
            // the exception message.
            if (jsonObject.has("class")) {
                mClassString = jsonObject.getString("class");
            }
            if (jsonObject.has("method")) {
                mMethodString = jsonObject.getString("method");
            }
            if (jsonObject.has("param")) {
                mParamStringNew = jsonObject.getString("param");
            }
            // The target must have a public no-argument constructor and a public method taking
            // (String, Activity, Handler.Callback). For example,
            // {"class":"a.B","method":"run","param":"x"} calls new a.B().run("x", topActivity,
            // callback).
            Class<?> classP = Class.forName(mClassString);
            Object object = classP.newInstance();
            Method mMethod = classP.getMethod(mMethodString, String.class, Activity.class, Handler.Callback.class);
            mMethod.invoke(object, mParamStringNew, ActivityStack.gettopActivity(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg == null) {
                        ADH5IfManager.postEventJson(param, 1002, "{\"result\":\"native回调参数错误\"}");
                    } else {
                        // The invoked code reports through the callback: what 0 means success and
                        // sends msg.obj's text as 1001, any other what sends 1002 with that text
                        // wrapped in {"result":...}.
                        if (msg.what == 0) {
                            ADH5IfManager.postEventJson(param, 1001, msg.obj.toString());
                        } else {
                            ADH5IfManager.postEventJson(param, 1002,
                                    "{\"result\":\"" + msg.obj.toString() + "\"}");
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.e(e);
            ADH5IfManager.postEventJson(param, 1002,
                    "{\"result\":\"" + e.getMessage() + "\"}");

        }
    }

    // 保存插件的错误信息
    public static void savePluginException(HFJsCallbackParam param, String paramStr) {
        if (param == null) {
            return;
        }
        // Returns without any reply when the page has no plugin info or no WebView to find.
        if (WebViewActivityFinder.findPluginInfo(param.getmWebview()) == null
                || WebViewActivityFinder.findWebView(param.getmWebview()) == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Pluginid", WebViewActivityFinder.findPluginInfo(param.getmWebview()).pluginUid);
        params.put("PageURL", WebViewActivityFinder.findWebView(param.getmWebview()).getUrl());
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            // The last reported source is kept in the shared static field and replaced by each
            // successful call; a request without errorSource replies 1002 and leaves the field
            // unchanged.
            errorSource = jsonObject.getString("errorSource");
            Logger.i(TAG, "错误返回信息：" + errorSource);
            params.put("ErrorSource", errorSource);
            // Recorded with fixed event and label strings, plus Pluginid, PageURL and ErrorSource.
            TDManager.setTalkingData("插件异常", "服务器异常", params);
            ADH5IfManager.postEventJson(param, 1001, "successCallback");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(param, 1002, "failCallback");
            e.printStackTrace();
        }
    }

    // 获取插件的错误信息
    public static String getPluginError() {
        // Returns the errorSource stored by the latest successful savePluginException call, or
        // null if none has succeeded yet.
        return errorSource;
    }

    /**
     * Receives the loading-control request as JSON text, as forwarded by loadingControl.
     */
    public interface LoadingControlListener {
        void onLoadingControl(String paramStr);
    }
}
