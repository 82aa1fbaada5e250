/*
 * Carries login credentials for two login types to GameLoginTask. It extends Request directly, so
 * it sends none of the signed game center parameters. Three factories fill only the fields each
 * flow needs and leave the rest null or zero, and the task reads them back through the getters.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.task.GameLoginTask;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestThread;
import com.pingan.jkframe.request.Response;

public class GameLoginRequest extends Request {
    private static final long serialVersionUID = 1L;
    /**
     * Set only through the private constructor, so a request made by the package-private no-arg
     * constructor has a null type.
     */
    private LoginService.Type type;
    private String userName;
    private String password;
    private String validateCode; // Used by WLT and YZT.
    private long validateCodeTimestamp; // Used by WLT.
    private String cookies; // Used by WLT2.
    private String imageId; // Used by YZT.

    GameLoginRequest() {
    }

    private GameLoginRequest(LoginService.Type type) {
        this.type = type;
    }

    /**
     * Fills the validate code timestamp; cookies and imageId stay null.
     */
    public static GameLoginRequest wanlitong(
            String userName, String password, String validateCode, long validateCodeTimestamp) {
        GameLoginRequest request =
                new GameLoginRequest(LoginService.Type.WAN_LI_TONG);
        request.userName = userName;
        request.password = password;
        request.validateCode = validateCode;
        request.validateCodeTimestamp = validateCodeTimestamp;
        return request;
    }

    /**
     * Uses the same WAN_LI_TONG type as wanlitong and differs only in filling cookies instead of
     * validateCodeTimestamp, which stays 0.
     */
    public static GameLoginRequest wanlitong2(
            String userName, String password, String validateCode, String cookies) {
        GameLoginRequest request =
                new GameLoginRequest(LoginService.Type.WAN_LI_TONG);
        request.userName = userName;
        request.password = password;
        request.validateCode = validateCode;
        request.cookies = cookies;
        return request;
    }

    /**
     * Fills imageId next to the validate code; validateCodeTimestamp stays 0 and cookies stays
     * null.
     */
    public static GameLoginRequest yizhangtong(
            String userName, String password, String validateCode, String imageId) {
        GameLoginRequest request =
                new GameLoginRequest(LoginService.Type.YI_ZHANG_TONG);
        request.userName = userName;
        request.password = password;
        request.validateCode = validateCode;
        request.imageId = imageId;
        return request;
    }

    public String getCookies() {
        return cookies;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Class<? extends RequestThread> getRequestThreadClass() {
        return GameLoginTask.class;
    }

    public LoginService.Type getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public long getValidateCodeTimestamp() {
        return validateCodeTimestamp;
    }

    /**
     * Declares no response class, unlike the BaseGameCenterRequest subclasses.
     */
    @Override
    public Class<? extends Response> getResponseClass() {
        return null;
    }

}
