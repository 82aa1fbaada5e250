/*
 * Registry enum holding one instance of each login service, keyed by type and filled in the
 * constructor. Every caller therefore shares the same service objects and their cached users.
 */
package com.pingan.gamecenter.login;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public enum LoginServiceManager {
    INSTANCE;

    /**
     * login服务配置
     */
    private final Map<LoginService.Type, LoginService> LOGIN_SERVCIES = Maps.newHashMap();

    /**
     * 初始化服务
     */
    LoginServiceManager() {
        // default login service
        LOGIN_SERVCIES.put(LoginService.Type.WAN_LI_TONG, new WanLiTongLoginService());
        LOGIN_SERVCIES.put(LoginService.Type.YI_ZHANG_TONG, new YiZhangTongLoginService());
    }

    @SuppressWarnings("unchecked")
    public final <T extends LoginService> T getLoginServcie(LoginService.Type serviceType) {
        Preconditions.checkArgument(LOGIN_SERVCIES.containsKey(serviceType),
                "service not registered:" + serviceType);
        // The unchecked cast lets callers choose the concrete type. Asking for the wrong subclass
        // fails with ClassCastException at the call site.
        return (T) LOGIN_SERVCIES.get(serviceType);
    }
}
