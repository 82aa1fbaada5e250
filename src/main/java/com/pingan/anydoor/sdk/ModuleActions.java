/*
 * Static actions for the plugin-manager route: openPlugin asks ADOpenPluginManager to open a
 * plugin by uid and reports the outcome through the route callback.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;

/**
 * pluginmanager 模块的方法，路由 anydoorsdk://anydoor/pluginmanager/&lt;方法名&gt;?param=... 按名字反射调用
 */
public class ModuleActions {

    /**
     * 打开插件
     *
     * @param param 插件 uid
     */
    public static void openPlugin(String param, Context context, IModuleCallback callback) {
        // A null uid fails at once, without calling the manager. On success the callback echoes
        // the uid; on failure it gets a message that ends with the uid.
        boolean opened = param != null && ADOpenPluginManager.getInstance().openPlugin(param);
        if (callback != null) {
            callback.callback(opened, opened ? param : "插件不存在或无法打开: " + param);
        }
    }
}
