/*
 * Signature reply: getSignature returns the result string, alongside the base status.
 */
package com.pingan.gamecenter.request.wanlitong;

public class YiZhangTongSignatureResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private String result;

    public String getSignature() {
        return result;
    }

}
