/*
 * Public static entry points reached by name through H5ContainerModule.postEvent; each builds a
 * PluginInfo and opens CacheableWebViewActivity with it in the bundle under "plugin".
 */
package com.pingan.anydoor.hybird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONObject;

public class H5Interface {

    private static final String TAG = H5Interface.class.getSimpleName();

    public static void startWebview(String param, final Context context, IModuleCallback callback) {
        try {
            Logger.d("h5container", "param=" + param);
            // param must be a JSON object; "plugin" is required and holds a JSON string mapped
            // onto PluginInfo, while "redirectUrl" (default null) and "isFromHost" (default false)
            // are optional.
            JSONObject jsonObject = new JSONObject(param);


            String plugin = jsonObject.getString("plugin");
            String redirectUrl = null;
            boolean isFromHost = false;


            if (jsonObject.has("redirectUrl")) {
                redirectUrl = jsonObject.getString("redirectUrl");
            }

            if(jsonObject.has("isFromHost")) {
                isFromHost = jsonObject.getBoolean("isFromHost");
            }

            PluginInfo pluginInfo = JsonUtil.jsonToObjectByClass(plugin, PluginInfo.class);
            Intent intent = new Intent(context, CacheableWebViewActivity.class);
            // The new-task flag is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putSerializable("plugin", pluginInfo);
            bundle.putString("redirectUrl",redirectUrl);
            bundle.putBoolean("isFromHost",isFromHost);
            intent.putExtras(bundle);

            context.startActivity(intent);

        } catch (Exception e) {
            // Any failure, including a missing "plugin" key, is only logged; this method never
            // calls the callback.
            Logger.e(e);
        }
    }

    /**
     * 打开Url地址
     *
     * @param params
     * @param context
     */
    public static void openUrl(String params, final Context context, IModuleCallback callback) {
        try {
            Logger.i(TAG, "openUrl");
            // The whole params string is taken as the URL; no other PluginInfo field is set.
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.url = params;

            Intent intent = new Intent(context, CacheableWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("plugin", pluginInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.e(e);
            // Unlike startWebview, a failure here is reported to the caller, with an
            // "openUrlError:" prefix.
            if (null != callback) {
                callback.callback(false, "openUrlError:" + e.toString());
            }
        }
    }

}
