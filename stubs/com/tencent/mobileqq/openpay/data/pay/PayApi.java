/*
 * Stand-in for the QQ wallet SDK's com.tencent.mobileqq.openpay.data.pay.PayApi: one payment
 * order. checkParams() is true when every field is given.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    public boolean checkParams() {
        for (String s : new String[] {appId, serialNumber, callbackScheme, tokenId, pubAcc, nonce, bargainorId, sig, sigType}) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
