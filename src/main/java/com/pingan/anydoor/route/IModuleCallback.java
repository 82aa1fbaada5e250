package com.pingan.anydoor.route;

/**
 * 模块处理事件后的回调
 */
public interface IModuleCallback {
    /**
     * @param success 是否成功
     * @param result  返回结果
     */
    void callback(boolean success, String result);
}
