/*
 * Registration reply that extends ApiResponse directly rather than the shared status base. Success
 * means errorCode is exactly "00", so a null code counts as failure. memberId holds the returned
 * id object.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.data.MemberId;
import com.pingan.gamecenter.request.ApiResponse;

/**
 * 玩里通注册响应
 * 
 */
public class WanLiTongRegistrationResponse extends ApiResponse {

    private static final String SUCCESS_CODE = "00";

    private static final long serialVersionUID = 1L;

    private String errorCode;
    private String errorMessage;
    private MemberId memberId;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public MemberId getMemberId() {
        return memberId;
    }

}
