/*
 * Adapts a ResultListener to the single RequestResultListener slot of PermissionUtil, so a raw
 * result passed to handlePermissions is sorted by dispatchPermissionResult into success or failed
 * calls.
 */
package com.pingan.anydoor.library.hfutils;

import android.support.annotation.NonNull;

/**
 * Description 结果监听
 */
public class RequestResult implements PermissionUtil.RequestResultListener {

    private PermissionUtil.ResultListener resultListener;

    public RequestResult(PermissionUtil.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void result(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, resultListener);
    }
}
