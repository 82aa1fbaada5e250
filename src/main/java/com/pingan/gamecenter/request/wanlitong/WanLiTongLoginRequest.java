/*
 * Login with a user name, a password and a verification code, plus the timestamp of the
 * verification image. The reply is read as WanLiTongLoginResponse, and the user name, password and
 * code are sent under the names set on each field.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 玩里通登录请求
 * 
 */
public class WanLiTongLoginRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "uname")
    private String userName;

    @TextParam(name = "psw")
    private String password;

    @TextParam(name = "validCode")
    private String validateCode;

    /**
     * Sent as a long under the timestamp name, the same name WanLiTongValidateImageRequest uses
     * for its image timestamp.
     */
    @TextParam(name = "timestamp")
    private long validateImageTimestamp;

    /**
     * The package-private no-argument constructor leaves every field at its default, so the
     * timestamp is 0.
     */
    WanLiTongLoginRequest() {
    }

    /**
     * 用户名和密码登录
     */
    public WanLiTongLoginRequest(String userName, String password, String validateCode,
            long timestamp) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        validateImageTimestamp = timestamp;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongLoginResponse.class;
    }

    @Override
    public String toString() {
        // The timestamp is left out of this text.
        return MoreObjects.toStringHelper(this).add("userName", userName).add("password", password)
                .add("validateCode", validateCode).toString();
    }

}
