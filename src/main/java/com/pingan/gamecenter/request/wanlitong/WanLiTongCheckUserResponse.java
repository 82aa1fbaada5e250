/*
 * Exposes the reply's boolean result through isRegisted.
 */
package com.pingan.gamecenter.request.wanlitong;

/**
 * Whether a phone number is a points (WLT) member already.
 */
public class WanLiTongCheckUserResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean isRegisted() {
        return result;
    }
}
