/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility: the SDK's start-up with
 * the app's parameters ("appid=..."). The speech service itself is remote and is not rebuilt, so
 * there is nothing to start.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
