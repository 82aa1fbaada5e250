/*
 * Recharge request that sends the token and a long amount as text parameters along with the base
 * signed fields; the reply is GameRechargeInpouringResponse.
 */
package com.pingan.gamecenter.request;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class GameRechargeInpouringRequest extends BaseGameCenterRequest {
    private static final long serialVersionUID = 1L;

    @TextParam
    private long amount;

    @TextParam
    private String token;

    /**
     * The package-private no-arg constructor leaves token null and amount 0.
     */
    GameRechargeInpouringRequest() {
    }

    public GameRechargeInpouringRequest(String token, long amout) {
        this.token = token;
        this.amount = amout;
    }

    public long getAmount() {
        return amount;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameRechargeInpouringResponse.class;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Unlike the upload requests, this prints the token as well as the amount.
        return MoreObjects.toStringHelper(this).add("token", token).add("amount", amount).toString();
    }
}
