/*
 * Holds the raw bytes of the verification-code image together with the response cookies, which are
 * read and set through the ResponseCookieHolder getter and setter.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.ResponseCookieHolder;
import com.pingan.jkframe.request.BytesResponse;

/**
 * 验证码图片响应
 * 
 */
public class ValidateImageResponse extends BytesResponse implements ResponseCookieHolder {

    private static final long serialVersionUID = 1L;

    private String cookies;

    ValidateImageResponse() {
        super();
    }

    public ValidateImageResponse(byte[] bytes) {
        super(bytes);
    }

    @Override
    public String getResponseCookies() {
        return cookies;
    }

    @Override
    public void setResponseCookies(String cookies) {
        this.cookies = cookies;
    }

}
