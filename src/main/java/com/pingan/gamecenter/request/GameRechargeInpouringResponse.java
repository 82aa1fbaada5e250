/*
 * Reads the order id and the channel id from a recharge reply body; getPayChannel returns the
 * body's channelId.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

public class GameRechargeInpouringResponse extends BaseGameCenterResponse<GameRechargeInpouringResponse.ResponseBody> {
    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;

        private String orderId;
        private int channelId;
    }

    GameRechargeInpouringResponse() {

    }

    /**
     * Both getters need a body and throw NullPointerException without one.
     */
    public String getOrderId() {
        return getBody().orderId;
    }

    public int getPayChannel() {
        return getBody().channelId;
    }

}
