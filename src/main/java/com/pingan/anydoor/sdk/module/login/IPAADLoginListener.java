/*
 * Single no-argument callback the host supplies; it returns nothing, so any login result has to
 * reach the SDK through other calls.
 */
package com.pingan.anydoor.sdk.module.login;

/**
 * 需要登录时，任意门回调宿主拉起登录
 */
public interface IPAADLoginListener {
    void onCallbackLogin();
}
