/*
 * Carries one order between screens as a Serializable value. Each constructor fills only some of
 * the public fields and leaves the rest null or zero.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;

/**
 * The order PayActivity pays, handed over as an Intent extra.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appKey;

    public long count;

    public String orderId;

    public String orderTime;

    public String questionId;

    public String answerId;

    public String itemName;

    public String userId;

    /**
     * A plain order: the description is shown as the item.
     */
    public OrderInfo(String appKey, String desc, long amount, String userId) {
        // This form leaves orderId and orderTime null.
        this.appKey = appKey;
        this.itemName = desc;
        this.count = amount;
        this.userId = userId;
    }

    /**
     * An order the game numbered itself; the comment is shown as the item.
     */
    public OrderInfo(String appKey, String orderTime, long amount, String gameOrderId, String comment) {
        // This form leaves userId null. Neither constructor sets questionId or answerId.
        this.appKey = appKey;
        this.orderTime = orderTime;
        this.count = amount;
        this.orderId = gameOrderId;
        this.itemName = comment;
    }
}
