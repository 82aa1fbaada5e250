/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult: one segment of
 * recognized text, as the JSON string the service sends.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
