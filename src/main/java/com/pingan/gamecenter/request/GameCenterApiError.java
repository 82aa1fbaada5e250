/*
 * Carries the code and message of a failed game centre reply as an immutable ApiError. Both values
 * are fixed when it is built, and only getErrorMessage is marked as overriding.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.ApiError;

/**
 * A game centre reply whose head code is not "0000": its code and description.
 */
public class GameCenterApiError implements ApiError {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    private final String errorMessage;

    public GameCenterApiError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
