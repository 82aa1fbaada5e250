/*
 * Supplies the seller, partner, notify URL and keys that AliPayHelper puts into each order and
 * signs it with.
 */
package com.pingan.jkframe.alipay;

/**
 * The merchant settings an Alipay order is built and signed with.
 */
public interface AliPayConfig {
    String getSeller();

    String getNotifyUrl();

    String getAliPayPublicKey();

    String getPartner();

    String getPrivateKey();
}
