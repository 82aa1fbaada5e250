/*
 * Sends a YZT login with the same renamed userID, loginPwd and validCode parameters as the WLT
 * login. It ties the code to its captcha by imageId instead of cookies, and its reply is also
 * parsed as GameLoginResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Single-account (YZT) login through the game centre, with the captcha's id.
 */
public class GameYiZhangTongLoginRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "userID")
    private String userName;

    /**
     * The password, RSA-encrypted by RsaPasswordEncrypter.
     */
    @TextParam(name = "loginPwd")
    private String password;

    @TextParam(name = "validCode")
    private String validateCode;

    /**
     * The id field from the YZT captcha reply. It must belong to the same image whose code the
     * user typed.
     */
    @TextParam
    private String imageId;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    @TextParam
    private String channelId;

    public GameYiZhangTongLoginRequest(String userName, String password, String validateCode, String imageId, String appkey,
            String serverId, String channelId) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.imageId = imageId;
        this.appkey = appkey;
        this.serverId = serverId;
        this.channelId = channelId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }
}
