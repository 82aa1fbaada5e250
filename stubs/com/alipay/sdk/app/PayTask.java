/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Payment is a remote billing service
 * that is not rebuilt: every order comes back unpaid, its result carrying the order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The result, in the SDK's "key={value};..." form: status "unpaid", the order as result. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={unpaid};memo={Alipay is not available};result={" + orderInfo + "}";
    }
}
