/*
 * Registration request that sends phone number, password, SMS code, app key, server id and channel
 * id. Its reply is parsed as GameLoginResponse, so registration reads the same body shape as a
 * login.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameRegistrationRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String channelId;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    /**
     * The field names differ from the wire names: phoneNumber goes out as "phoneNum" and smsCode
     * as "code".
     */
    @TextParam(name = "phoneNum")
    private String phoneNumber;

    @TextParam
    private String password;

    @TextParam(name = "code")
    private String smsCode;

    GameRegistrationRequest() {
    }

    public GameRegistrationRequest(String phoneNun, String password, String smsCode, String appkey,
            String serverId, String channelId) {
        this.phoneNumber = phoneNun;
        this.password = password;
        this.smsCode = smsCode;

        this.appkey = appkey;
        this.serverId = serverId;
        this.channelId = channelId;

    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
