/*
 * Holds the shared network timeout, in milliseconds, used when the shared ApiClient is built.
 */
package com.pingan.gamecenter.http;

public interface ApiConstants {

    /**
     * 默认超时时间：20s
     */
    public static final int TIMEOUT_MS = 20 * 1000;

}
