/*
 * Exposes only the body's sms string, read through getBody().
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * Reply to an SMS pay order: the text the phone sends to pay.
 */
public class GameSmsPayResponse extends BaseGameCenterResponse<GameSmsPayResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sms;
    }

    public String getSms() {
        return getBody().sms;
    }
}
