/*
 * WanLiTong login sent as a signed game center call, mapping the credentials to the wire names
 * userID, loginPwd, validCode and timestamp, with the app key and server id. The reply is
 * GameLoginResponse, holding user info and cookies.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameWanLiTongLoginRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    @TextParam(name = "userID")
    private String userName;

    @TextParam(name = "loginPwd")
    private String password;

    @TextParam(name = "validCode")
    private String validateCode;

    @TextParam(name = "timestamp")
    private long validateCodeTimestamp;

    /**
     * Unlike GameLoginRequest.wanlitong, this class carries appkey and serverId and is signed
     * through the base class.
     */
    public GameWanLiTongLoginRequest(String userName, String password, String validateCode,
            long validateCodeTimestamp, String appkey, String serverId) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.validateCodeTimestamp = validateCodeTimestamp;
        this.appkey = appkey;
        this.serverId = serverId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }
}
