/*
 * Builds the pay request. The constructor sets the order's identity, money and count. Setters then
 * add the ticked sources, the coupon, the question pair and the game order id before the request
 * is sent. Every field is sent as a text parameter, so anything left unset still goes out, as 0
 * for numbers or null for text.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * Pays an order of count coins worth tdAmount with the sources the user ticked; flags are 1 or 0.
 */
public class GamePayRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @TextParam
    private String token;

    @TextParam
    private String appkey;

    @TextParam
    private String serverId;

    /**
     * A double, unlike the long count; it carries the order's money value.
     */
    @TextParam
    private double amount;

    @TextParam
    private long count;

    /**
     * The flags default to 0. A source therefore counts as unticked until its setter is called
     * with 1, and the same holds for balanceFlag and alipayFlag.
     */
    @TextParam
    private int pointFlag;

    @TextParam
    private int balanceFlag;

    @TextParam
    private int alipayFlag;

    /**
     * Stays 0 when setCouponId is never called, because the field is a primitive long.
     */
    @TextParam
    private long couponId;

    @TextParam
    private String questionId;

    @TextParam
    private String answerId;

    @TextParam
    private String gameOrderId;

    public GamePayRequest(String token, String appkey, String serverId, double amount, long count) {
        this.token = token;
        this.appkey = appkey;
        this.serverId = serverId;
        this.amount = amount;
        this.count = count;
    }

    public void setPointFlag(int pointFlag) {
        this.pointFlag = pointFlag;
    }

    public void setBalanceFlag(int balanceFlag) {
        this.balanceFlag = balanceFlag;
    }

    public void setAlipayFlag(int alipayFlag) {
        this.alipayFlag = alipayFlag;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    /**
     * Sets questionId and answerId together in one call.
     */
    public void setGuestiongInfo(String questionId, String answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GamePayResponse.class;
    }
}
