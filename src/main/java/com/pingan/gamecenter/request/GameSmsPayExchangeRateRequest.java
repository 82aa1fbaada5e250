/*
 * Asks for the phone-bill pay rate with no parameters. The framework parses the reply as
 * GameSmsPayExchangeRateResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

/**
 * The rate between yuan and coins when paying by phone bill (SMS).
 */
public class GameSmsPayExchangeRateRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameSmsPayExchangeRateRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameSmsPayExchangeRateResponse.class;
    }
}
