package com.pingan.anydoor.route;

import android.content.Context;

/**
 * 处理和其他模块相关功能的路由
 */

public interface IRoute {
    /**
     * 其他模块的简称，同时也是事件名称
     */
    String ANYDOOR_ROUTE = "anydoor";

    /**
     * 向其他模块发送消息
     *
     * @param route              路由名称
     * @param context            android本地context
     * @param iModuleCallback    回调
     */
    void postEvent(String route, Context context, IModuleCallback iModuleCallback);
}
