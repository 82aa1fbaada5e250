/*
 * Sends token, appkey and count as text parameters. The framework parses the reply as
 * GamePayInfoResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * What the user can pay an order of count coins with: points, balance, coupons.
 */
public class GamePayInfoRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String token;

    @TextParam
    private String appkey;

    /**
     * The coin count, held as a long. GamePayRequest sends the same count alongside the money
     * amount.
     */
    @TextParam
    private long count;

    public GamePayInfoRequest(String token, String appkey, long count) {
        this.token = token;
        this.appkey = appkey;
        this.count = count;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GamePayInfoResponse.class;
    }
}
