/*
 * Exposes the exchange info body: exchange rate, fee rate, game coin name and balance, and the
 * maximum exchange amount. test() builds a faked success with fixed values.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

public class GameExchangeInfoResponse extends BaseGameCenterResponse<GameExchangeInfoResponse.ResponseBody> {

    /** Have this interface for test. */
    public static GameExchangeInfoResponse test() {
        // For example, test().getGameCoinCount() returns 100 and isSuccess() is true, because
        // fakeSuccess sets the code to "0000".
        GameExchangeInfoResponse response = new GameExchangeInfoResponse();
        ResponseBody body = new ResponseBody();
        body.game_useful_coin = 100;
        body.game_coin_name = "testCoin";
        body.fee_rate = 1;
        body.exchange_rate = new GameExchangeRate(1, 1, 1);
        body.max_exchange_wltpoint = 100000L;
        response.fakeSuccess(body);
        return response;
    }

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private GameExchangeRate exchange_rate;
        private double fee_rate;
        private String game_coin_name;
        private long game_useful_coin;
        private long max_exchange_wltpoint;
    }

    /**
     * The getters read the body directly, so they need a parsed or faked body; on a response
     * without one they throw NullPointerException.
     */
    public GameExchangeRate getExchangeRate() {
        return getBody().exchange_rate;
    }

    public double getFeeRate() {
        return getBody().fee_rate;
    }

    public long getGameCoinCount() {
        return getBody().game_useful_coin;
    }

    public String getGameCoinName() {
        return getBody().game_coin_name;
    }

    public float getWanlitongPoint() {
        return getBody().max_exchange_wltpoint;
    }
}
