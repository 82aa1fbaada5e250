/*
 * Logs in against the WanLiTong backend and fetches its captcha image. requestValidateImage
 * records the request time in a field and hands it to the listener, and doLogin later sends that
 * same stored time with the login request, so the image should be requested before logging in. On
 * any login response, the returned user is saved through the base class before the listener learns
 * the outcome. API and network errors report failure.
 */
package com.pingan.gamecenter.login;

import android.graphics.BitmapFactory;

import com.pingan.gamecenter.request.GameValidateImageRequest;
import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginResponse;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import java.io.IOException;

public final class WanLiTongLoginService extends AbstractLoginService {


    /**
     * 获取验证码时间，生成用户是记录
     */
    long requestTime;

    @Override
    protected final void doLogin(String userName, final String password, String validateCode,
            final LoginListener listener) {
        // The password is encrypted with SignHelper before it goes into the request. The user name
        // and validation code are sent as given.
        final String encryptedPassword = SignHelper.encryptString(password);
        WanLiTongLoginRequest request = new WanLiTongLoginRequest(userName, encryptedPassword, validateCode,
                requestTime);
        RequestManager.INSTANCE.startRequest(new RequestCallback() {

            @Override
            public void onApiError(Request _request, ApiException _e) {
                if (listener != null) {
                    _e.getApiError().getErrorMessage();
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(Request _request, Response _response) {
                WanLiTongLoginResponse response = (WanLiTongLoginResponse) _response;

                saveUser(response.getUser());

                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onNetworkError(Request _request, IOException _e) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, request, null);
    }

    @Override
    public final void requestValidateImage(final ValidateImageListener listener) {
        // This is set before the request starts, so the time a later login sends belongs to the
        // image the user sees. Requesting another image replaces it.
        requestTime = System.currentTimeMillis();
        GameValidateImageRequest request = new GameValidateImageRequest();
        RequestManager.INSTANCE.startRequest(new RequestCallback() {

            @Override
            public void onApiError(Request _request, ApiException _e) {
                listener.onValidateFailed();
            }

            @Override
            public void onSuccess(Request _request, Response _response) {
                ValidateImageResponse response = (ValidateImageResponse) _response;
                byte[] imageData = response.getBytes();
                // A missing body is reported as a failure. Otherwise the bytes are decoded with
                // BitmapFactory and passed on with the response cookies, and validateId stays null
                // for this service.
                if (imageData != null) {
                    listener.onValidateImage(Type.WAN_LI_TONG,
                            BitmapFactory.decodeByteArray(imageData, 0, imageData.length),
                            requestTime, response.getResponseCookies(), null);
                } else {
                    listener.onValidateFailed();
                }
            }

            @Override
            public void onNetworkError(Request _request, IOException _e) {
                listener.onValidateFailed();
            }
        }, request);
    }

    @Override
    public final Type getType() {
        return Type.WAN_LI_TONG;
    }


}
