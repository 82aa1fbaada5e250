/*
 * Sends the phone number as the text parameter phoneNum. The reply is parsed as
 * WanLiTongRegistrationSmsResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Sends the registration SMS code to a phone.
 */
public class WanLiTongRegistrationSmsRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "phoneNum")
    private String phoneNumber;

    /**
     * The number is stored as given, without trimming or checks.
     */
    public WanLiTongRegistrationSmsRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongRegistrationSmsResponse.class;
    }
}
