/*
 * Serializable, read-only coupon: a numeric id, a monetary amount held as a double, and a title;
 * there are no setters, so the fields stay at their defaults unless deserialization fills them.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;

/**
 * A discount coupon listed in the GC pay info reply.
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private double amount;

    private String title;

    public long getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }
}
