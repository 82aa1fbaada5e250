/*
 * One plugin's entry in the business message reply: its pluginUid, a resultCode string and the
 * BizData to show, all read-only.
 */
package com.pingan.anydoor.sdk.module.bizmsg.model;

/**
 * 单个插件的业务消息结果
 */
public class CommonBussinsessInfo {
    private String pluginUid;
    private String resultCode;
    private BizData bizData;

    public String getPluginUid() {
        return pluginUid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public BizData getBizData() {
        return bizData;
    }
}
