/*
 * Turns request failures into feedback shown on a game activity and leaves the other callbacks to
 * subclasses. Network failures show a fixed network-error toast. API failures either log the user
 * out and open the login screen, or show the server's error message as a toast.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.activity.LoginActivity;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.util.ToastUtil;

import java.io.IOException;

/**
 * 统一处理api请求错误
 * 
 */
public abstract class ApiErrorHandler implements RequestCallback {

    protected BaseGameActivity activity;

    public ApiErrorHandler(BaseGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkError(Request request, IOException e) {
        ToastUtil.showToast(activity, StringId.error_net_error.text);
    }

    @Override
    public void onApiError(Request request, ApiException e) {
        ApiError apiError = e.getApiError();
        if (apiError instanceof GameCenterApiError) {
            GameCenterApiError gameCenterApiError = (GameCenterApiError) apiError;
            // Both conditions must hold. For example, code "101" while initialized is true still
            // only shows a toast.
            if (!activity.initialized && isSessionExpiredCode(gameCenterApiError.getErrorCode())) {
                GameUserManager.INSTANCE.logout();
                LoginActivity.start(activity);
            } else {
                ToastUtil.showToast(activity, gameCenterApiError.getErrorMessage());
            }
        } else {
            ToastUtil.showToast(activity, apiError.getErrorMessage());
        }
    }

    /**
     * Uses plain string matching, so a null code returns false rather than throwing.
     */
    private static boolean isSessionExpiredCode(String code) {
        return "101".equals(code) || "100".equals(code) || "102".equals(code);
    }

}
