/*
 * Fetches the verification-code image for a given timestamp, sent as the timestamp parameter. It
 * extends ApiRequest without the signed base. The reply is read as ValidateImageResponse.
 * getTimestamp returns the value, and WanLiTongLoginRequest takes a timestamp under the same
 * parameter name.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 获取验证码
 * 
 */
public class WanLiTongValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "timestamp")
    private long validateImageTimestamp;

    public WanLiTongValidateImageRequest(long validateImageTimestamp) {
        this.validateImageTimestamp = validateImageTimestamp;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }

    public long getTimestamp() {
        return validateImageTimestamp;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("validateImageTimestamp", validateImageTimestamp)
                .toString();
    }

}
