/*
 * Common response shape with a status code and a message. Success means the status code is exactly
 * "0000", so a missing code counts as failure.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiResponse;

/**
 * 玩理通相关请求响应
 * 
 */
public abstract class BaseWanLiTongResponse extends ApiResponse {

    private static final long serialVersionUID = 1L;

    public static final String SUCCESS = "0000";

    private String statusCode;
    private String message;

    public boolean isSuccess() {
        return SUCCESS.equals(statusCode);
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

}
