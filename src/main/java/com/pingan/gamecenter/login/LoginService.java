package com.pingan.gamecenter.login;

import android.graphics.Bitmap;

import com.pingan.jkframe.data.DataObject;

import java.io.Serializable;

public interface LoginService {

    /**
     * 登陆
     * 
     * @param userName
     * @param password
     * @param validateCode
     * @param listener
     */
    void login(String userName, String password, String validateCode, LoginListener listener);

    /**
     * 登出
     */
    void logout();

    /**
     * 是否登陆
     */
    boolean isLogin();

    /**
     * 获得登录用户
     */
    LoginUser getUser();

    /**
     * 请求验证码
     * 
     * @param listener
     */
    void requestValidateImage(ValidateImageListener listener);

    /**
     * Tells which backend this service talks to. The shown services return the same type they are
     * registered under in LoginServiceManager.
     */
    Type getType();

    /**
     * 持久化登录用户
     * 
     * @param user
     */
    void saveUser(LoginUser user);

    /**
     * 登陆，需要验证码
     * 
     * @param userName
     * @param password
     * @param validateCode
     * @param listener
     */
    void loginWithValidation(String userName, String password, String validateCode,
            LoginListener listener);

    /**
     * There are two login backends, and LoginServiceManager holds one service instance for each.
     */
    enum Type {
        WAN_LI_TONG, YI_ZHANG_TONG
    }

    @DataObject
    interface LoginUser extends Serializable {
        String getName();
    }

    interface LoginListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * Only the WAN_LI_TONG service fills requestTime and cookie. Only YI_ZHANG_TONG fills
     * validateId. The arguments a backend does not use arrive as 0 or null.
     */
    interface ValidateImageListener {

        /**
         * 成功
         * 
         * @param validateImage
         * @param validateId 验证码id，易掌通需要，万里通不需要
         * @param requestTime 获得验证码时间戳
         * @param cookie 验证码cookie，万里通需要，易掌通不需要
         */
        void onValidateImage(Type type, Bitmap validateImage, long requestTime, String cookie,
                String validateId);

        /**
         * 失败
         */
        void onValidateFailed();
    }
}
