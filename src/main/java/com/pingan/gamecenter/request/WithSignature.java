/*
 * Lets a request name its digest type and sign key, and receive the computed signature.
 */
package com.pingan.gamecenter.request;

/**
 * A request that SignedApiTask signs: a digest of its name-sorted params, then the sign key.
 */
public interface WithSignature {

    enum Type {
        MD5, SHA1
    }

    Type getType();

    void setSignature(String signature);

    String getSignKey();
}
