/*
 * Read-only display texts for one plugin message; the count stays a string and is not parsed here.
 */
package com.pingan.anydoor.sdk.module.bizmsg.model;

/**
 * 插件的业务消息
 */
public class BizData {
    private String disTitle;
    private String disSubTitle;
    private String disMsgCount;

    public String getDisTitle() {
        return disTitle;
    }

    public String getDisSubTitle() {
        return disSubTitle;
    }

    public String getDisMsgCount() {
        return disMsgCount;
    }
}
