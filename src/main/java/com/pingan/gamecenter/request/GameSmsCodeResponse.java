/*
 * Reports the code as sent only when resultCode equals "right"; a null resultCode gives false.
 */
package com.pingan.gamecenter.request;

public class GameSmsCodeResponse extends BaseGameCenterResponse {
    private static final long serialVersionUID = 1L;

    private String resultCode;

    public boolean isSend() {
        return "right".equals(resultCode);
    }
}
