/*
 * Exchange request that sends token, app key, server id, amount and a game order id as text
 * parameters on top of the base game center fields, and reads the reply as GameExchangeResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameExchangeRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String token;
    @TextParam
    private String appkey;
    @TextParam
    private double amount;
    @TextParam
    private String serverId;
    @TextParam
    private String gameOrderId;

    public GameExchangeRequest(String token, String appkey, String server, long amount) {
        this.token = token;
        this.appkey = appkey;
        this.serverId = server;
        // The long amount is widened into the double field, so 500 is stored as 500.0.
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameExchangeResponse.class;
    }

    public String getServerId() {
        return serverId;
    }

    public String getToken() {
        return token;
    }

    /**
     * gameOrderId has no constructor argument and stays null unless this is called before the
     * request is sent.
     */
    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

}
