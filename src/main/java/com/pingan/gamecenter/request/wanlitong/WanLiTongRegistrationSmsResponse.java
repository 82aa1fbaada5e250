/*
 * Turns the reply's string result into a boolean; a null result gives false.
 */
package com.pingan.gamecenter.request.wanlitong;

/**
 * Whether the registration SMS code went out.
 */
public class WanLiTongRegistrationSmsResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private String result;

    /**
     * Only the exact text "right" counts as sent.
     */
    public boolean isSend() {
        return "right".equals(result);
    }
}
