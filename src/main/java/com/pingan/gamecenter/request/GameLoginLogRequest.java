/*
 * Sends appkey, token, packageName and userName as text parameters. The GameLoginLogResponse reply
 * holds the loginLogId that GameUpdateLoginLogRequest later sends back.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Logs a login; the reply gives the log id that the logout updates.
 */
public class GameLoginLogRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String appkey;

    @TextParam
    private String token;

    @TextParam
    private String packageName;

    @TextParam
    private String userName;

    /**
     * The four values are all strings and easy to swap; they come in the order appkey, token,
     * packageName, userName.
     */
    public GameLoginLogRequest(String appkey, String token, String packageName, String userName) {
        this.appkey = appkey;
        this.token = token;
        this.packageName = packageName;
        this.userName = userName;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginLogResponse.class;
    }
}
