/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener: told the result code of
 * a recognizer's start-up.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
