/*
 * Registration by phone number, password and SMS code. Besides those three, every instance also
 * sends a fixed channel and a fixed registration-source value. The reply is read as
 * WanLiTongRegistrationResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 玩里通注册请求
 * 
 */
public class WanLiTongRegistrationRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "phoneNum")
    private String phoneNumber;

    @TextParam(name = "password")
    private String password;

    @TextParam(name = "code")
    private String smsCode;

    /**
     * These defaults are set when the fields are initialized, so both the public and the
     * package-private constructors send them.
     */
    @TextParam(name = "regchannel")
    private String channel = "Internet";

    @TextParam(name = "regfrom")
    private String regform = "000009990109034V";

    WanLiTongRegistrationRequest() {
    }

    public WanLiTongRegistrationRequest(String phoneNumber, String password, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.smsCode = smsCode;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongRegistrationResponse.class;
    }

}
