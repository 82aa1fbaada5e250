/*
 * Sends a WLT login as text parameters. Several fields are renamed on the wire through their
 * TextParam names: userName goes as userID, password as loginPwd and validateCode as validCode.
 * The reply is parsed as GameLoginResponse, the same class the YZT login uses.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Points (WLT) member login through the game centre, with the captcha's cookies.
 */
public class GameWanLiTongLogin2Request extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "userID")
    private String userName;

    /**
     * The password, AES-encrypted and Base64-encoded.
     */
    @TextParam(name = "loginPwd")
    private String password;

    @TextParam(name = "validCode")
    private String validateCode;

    /**
     * The cookies that came with the captcha image, which tie the code to it.
     */
    @TextParam
    private String cookies;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    @TextParam
    private String channelId;

    /**
     * The caller passes the password already encrypted and the cookie string from the captcha
     * reply; nothing is encoded here. Seven strings in a row are easy to swap, so keep the
     * argument order.
     */
    public GameWanLiTongLogin2Request(String userName, String password, String validateCode, String cookies, String appkey,
            String serverId, String channelId) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.cookies = cookies;
        this.appkey = appkey;
        this.serverId = serverId;
        this.channelId = channelId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }
}
