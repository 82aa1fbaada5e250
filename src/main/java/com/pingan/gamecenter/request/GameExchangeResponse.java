/*
 * Types the exchange reply with an empty body class, so callers can read only what the base
 * response holds.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * Reply to an exchange of points into game coins; only its head is read.
 */
public class GameExchangeResponse extends BaseGameCenterResponse<GameExchangeResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
