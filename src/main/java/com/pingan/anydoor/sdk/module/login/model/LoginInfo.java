/*
 * Public, mutable login fields the host fills in; status starts at 1 unless it is changed.
 */
package com.pingan.anydoor.sdk.module.login.model;

/**
 * 宿主传入的登录信息
 */
public class LoginInfo {
    /** 登录票据 */
    public String mamcSsoTicket;
    /** 用户id */
    public String mamcID;
    /** 登录key */
    public String key;
    /** 登录状态：1 成功，-1 失败 */
    public int status = 1;

    @Override
    public String toString() {
        // Prints only mamcID and status; the ticket and the key are not included.
        return "LoginInfo{mamcID=" + mamcID + ", status=" + status + "}";
    }
}
