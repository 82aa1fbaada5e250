/*
 * Extends ApiRequest directly rather than BaseGameCenterRequest and has no parameters. Its reply
 * is parsed as ValidateImageResponse, the same class the YZT captcha request uses.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.jkframe.request.Response;

/**
 * The points (WLT) login captcha, fetched through the game centre: image bytes, and cookies that
 * the login request sends back.
 */
public class GameValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }
}
