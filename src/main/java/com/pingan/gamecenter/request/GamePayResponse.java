/*
 * Exposes the pay reply: an Alipay order id for any part still due, the cents Alipay charges, and
 * an amount.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * Reply to a pay.
 */
public class GamePayResponse extends BaseGameCenterResponse<GamePayResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String orderId;
        /**
         * payAmount is whole cents held as a long, while amount is a double read as parsed. Don't
         * treat the two as the same unit.
         */
        private long payAmount;
        private double amount;
    }

    /**
     * The Alipay order for the part still due, or empty when the pay is settled.
     */
    public String getOrderId() {
        return getBody().orderId;
    }

    /**
     * What Alipay is to charge, in cents.
     */
    public long getPayAmount() {
        return getBody().payAmount;
    }

    public double getAmount() {
        return getBody().amount;
    }
}
