/*
 * Routes module events by name to static methods of H5Interface; init must run first so the route
 * and context, read back through the shared singleton by other classes, are set.
 */
package com.pingan.anydoor.hybird;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.lang.reflect.Method;

public class H5ContainerModule implements IModule {

    private Context mContext;
    private IRoute mRoute;

    private static H5ContainerModule instance;

    private Class h5Interface = H5Interface.class;

    private H5ContainerModule(){};

    public static synchronized H5ContainerModule getInstance() {
        if (instance == null)
            instance = new H5ContainerModule();
        return instance;
    }

    @Override
    public boolean init(Context context, IRoute route) {
        this.mRoute = route;
        this.mContext = context;
        return true;
    }

    @Override
    public void postEvent(Uri uri, Context context, final IModuleCallback callback) {
        try {
            // The second path segment names the H5Interface method, e.g. segments [any, "openUrl"]
            // select openUrl; a path with fewer than two segments throws and ends in the catch.
            String path = uri.getPathSegments().get(1);
            String param = uri.getQueryParameter("param");
            Method toMethod = h5Interface.getMethod(path, String.class, Context.class, IModuleCallback.class);
            // A null receiver allows only static methods; a missing method, a wrong signature or
            // an exception inside the method reports false with the exception text.
            toMethod.invoke(null, param, context, callback);
        } catch (Exception e) {
            Logger.e(e);
            if (callback != null) {
                callback.callback(false, e.toString());
            }
        }
    }

    @Override
    public String getModuleName() {
        return "h5Container";
    }

    public Context getContext() {
        return mContext;
    }

    public IRoute getRoute(){
        return mRoute;
    }

}
