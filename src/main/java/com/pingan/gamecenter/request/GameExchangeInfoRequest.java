/*
 * Sends token, appkey and serverId as text parameters through their @TextParam fields. Through
 * getResponseClass, the framework parses the reply as GameExchangeInfoResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * The user's game coins and the rates for exchanging points into them.
 */
public class GameExchangeInfoRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String token;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    /**
     * The three values are stored as given, without null checks.
     */
    public GameExchangeInfoRequest(String token, String appkey, String serverId) {
        this.token = token;
        this.appkey = appkey;
        this.serverId = serverId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameExchangeInfoResponse.class;
    }
}
