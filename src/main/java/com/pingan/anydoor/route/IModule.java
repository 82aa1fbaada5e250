package com.pingan.anydoor.route;

import android.content.Context;
import android.net.Uri;

/**
 * 可由路由分发事件的模块
 */
public interface IModule {
    /**
     * 模块注册到路由时调用
     */
    boolean init(Context context, IRoute route);

    /**
     * 处理路由分发来的事件，uri 的第二个路径段是方法名
     */
    void postEvent(Uri uri, Context context, IModuleCallback callback);

    /**
     * 模块名，即 uri 的第一个路径段
     */
    String getModuleName();
}
