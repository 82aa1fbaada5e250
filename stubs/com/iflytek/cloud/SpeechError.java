/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechError.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The speech service is not reachable from this build. */
    public static final int SERVICE_UNAVAILABLE = -1;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
