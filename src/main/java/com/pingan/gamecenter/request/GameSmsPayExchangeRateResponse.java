/*
 * Exposes the one double in the reply body.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * Coins for one yuan when paying by phone bill.
 */
public class GameSmsPayExchangeRateResponse extends BaseGameCenterResponse<GameSmsPayExchangeRateResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private double rnbChangeTelSmsRate;
    }

    /**
     * The getter and the field spell the rate differently. The getter returns the parsed double
     * unchanged.
     */
    public double getRNBChangeTelSMSRate() {
        return getBody().rnbChangeTelSmsRate;
    }
}
