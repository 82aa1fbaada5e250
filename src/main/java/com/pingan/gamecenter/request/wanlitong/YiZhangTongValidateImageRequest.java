/*
 * Has no parameters and parses its reply as ValidateImageResponse, the class
 * GameValidateImageRequest also uses.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.request.Response;

/**
 * The single-account (YZT) captcha: a text holding {"id":...,"img":"data:...;base64,..."}.
 */
public class YiZhangTongValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }
}
