/*
 * Exposes the pay-info body through getters that each read getBody(). Money and points are
 * doubles, and the coupon list is returned as parsed.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.data.Coupon;

import java.io.Serializable;
import java.util.List;

/**
 * What an order costs and what the user holds to pay it: points, balance, coupons.
 */
public class GamePayInfoResponse extends BaseGameCenterResponse<GamePayInfoResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private double pointAmount;
        /**
         * This is the order's money value. The GamePayRequest class comment ties its amount to
         * tdAmount.
         */
        private double tdAmount;
        private double availAmount;
        private double pointsLeft;
        private List<Coupon> couponList;
        private String tdAmountComment;
    }

    public double getPointAmount() {
        return getBody().pointAmount;
    }

    public double getTdAmount() {
        return getBody().tdAmount;
    }

    public double getAvailAmount() {
        return getBody().availAmount;
    }

    public double getPointsLeft() {
        return getBody().pointsLeft;
    }

    /**
     * The list is returned as stored, so changes made by a caller affect this response's body.
     */
    public List<Coupon> getCouponList() {
        return getBody().couponList;
    }

    public String getTdAmountComment() {
        return getBody().tdAmountComment;
    }
}
