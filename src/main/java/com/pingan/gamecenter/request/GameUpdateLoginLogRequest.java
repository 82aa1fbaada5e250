/*
 * Sends appkey, token and the int loginLogId taken from an earlier GameLoginLogResponse.
 * getResponseClass also returns GameLoginLogResponse, so this reply is parsed with that class.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Closes the login log of the given id at logout.
 */
public class GameUpdateLoginLogRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String appkey;

    @TextParam
    private String token;

    @TextParam
    private int loginLogId;

    public GameUpdateLoginLogRequest(String appkey, String token, int loginLogId) {
        this.appkey = appkey;
        this.token = token;
        this.loginLogId = loginLogId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginLogResponse.class;
    }
}
