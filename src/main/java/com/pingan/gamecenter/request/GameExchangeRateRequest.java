/*
 * Asks the game centre for exchange rates with no parameters of its own. The framework parses the
 * reply as GameExchangeRateResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

/**
 * The rates between yuan, game-centre coins, game coins and points.
 */
public class GameExchangeRateRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameExchangeRateRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameExchangeRateResponse.class;
    }
}
