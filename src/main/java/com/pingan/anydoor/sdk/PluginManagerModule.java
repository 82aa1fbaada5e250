/*
 * Routes calls from H5 pages to static methods chosen by name. postEvent takes the second path
 * segment of the uri as a method name, reads the param query value, and reflectively invokes the
 * ModuleActions method with that name that takes (String, Context, IModuleCallback). init only
 * stores the context and route; the route is read back through getRymRoute. Any failure is
 * reported to the callback as false with the exception text, including a short path, a missing
 * method or an exception inside the invoked method.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 提供给H5起动态插件用的
 */

public class PluginManagerModule implements IModule {
    private Context mContext;
    private IRoute mRoute;
    private static PluginManagerModule instance;

    private PluginManagerModule() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized PluginManagerModule getInstance() {
        if (instance == null) {
            instance = new PluginManagerModule();
        }
        return instance;
    }

    @Override
    public boolean init(Context context, IRoute rymRoute) {
        mRoute = rymRoute;
        mContext = context;
        return true;
    }

    @Override
    public void postEvent(Uri uri, Context context, IModuleCallback iModuleCallback) {
        try {
            List<String> segments = uri.getPathSegments();
            // 第二个路径段是方法名
            String methodName = segments.get(1);
            // A missing param query value arrives as null.
            String param = uri.getQueryParameter("param");
            Method method = ModuleActions.class.getMethod(methodName, String.class, Context.class, IModuleCallback.class);
            // Uses the context passed to postEvent, not the one saved by init. An exception from
            // the target method arrives wrapped in an InvocationTargetException.
            method.invoke(null, param, context, iModuleCallback);
        } catch (Exception e) {
            if (iModuleCallback != null) {
                // With no callback, the error is dropped silently.
                iModuleCallback.callback(false, e.toString());
            }
        }
    }

    public IRoute getRymRoute() {
        return mRoute;
    }

    /**
     * H5调用模块时使用的模块名
     *
     * @return 模块名
     */
    @Override
    public String getModuleName() {
        // Name that H5 callers use to reach this module.
        return "pluginmanager";
    }
}
