/*
 * Login reply whose body holds the WanLiTong login data and the user info. Cookies are kept
 * outside the body, stored and read through the ResponseCookieHolder setter and getter.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginResponse;
import com.pingan.jkframe.api.ResponseCookieHolder;

import java.io.Serializable;

public class GameLoginResponse extends BaseGameCenterResponse<GameLoginResponse.ResponseBody> implements ResponseCookieHolder {

    private static final long serialVersionUID = 1L;

    private String cookies;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private WanLiTongLoginResponse data;
        private GameUser user_info;
    }

    /**
     * Reads the body without a null check, so it needs a parsed body.
     */
    public GameUser getGameUser() {
        return getBody().user_info;
    }

    @Override
    public String getResponseCookies() {
        return cookies;
    }

    public WanLiTongLoginResponse getWanLiTongLoginResponse() {
        return getBody().data;
    }

    @Override
    public void setResponseCookies(String cookies) {
        this.cookies = cookies;
    }

}
