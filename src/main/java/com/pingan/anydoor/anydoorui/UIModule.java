/*
 * Routes events for the module named ui. postEvent reads a method name and a param from the event
 * URI and calls the matching static method of UIInterface by reflection, passing the context and
 * callback through unchanged.
 */
package com.pingan.anydoor.anydoorui;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.lang.reflect.Method;

public class UIModule implements IModule {
    private Context mContext;
    private IRoute mRoute;

    private static UIModule instance = new UIModule();

    public static UIModule getInstance() {
        return instance;
    }

    @Override
    public boolean init(Context context, IRoute route) {
        mContext = context;
        mRoute = route;

        return true;
    }

    @Override
    public String getModuleName() {
        return "ui";
    }

    @Override
    public void postEvent(Uri uri, Context context, IModuleCallback cb) {
        try {
            //工具定义方法名为第一个路径段
            String method = uri.getPathSegments().get(1);
            //查询参数为工具方法的参数
            String param = uri.getQueryParameter("param");

            // Only public methods taking (String, Context, IModuleCallback) can be reached.
            // Example: path segments ui and goToSceen with param=home call
            // UIInterface.goToSceen("home", context, cb). A missing second segment, an unknown
            // name or an exception inside the call reports false with the exception text.
            Method mtd = UIInterface.class.getMethod(method, String.class, Context.class, IModuleCallback.class);
            mtd.invoke(null, param, context, cb);
        } catch (Exception e) {
            if (cb != null) {
                cb.callback(false, e.toString());
            }
        }
    }

    public IRoute getRymRoute() {
        return mRoute;
    }
}
