/*
 * Wraps an ApiError as an unchecked exception whose message is the error's message.
 */
package com.pingan.jkframe.api;

/**
 * An error the server or the reply carries; unchecked, since ApiClient throws it from methods that
 * declare none.
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ApiError apiError;

    public ApiException(ApiError apiError) {
        // The ApiError must be non-null, because its message is read here.
        super(apiError.getErrorMessage());
        this.apiError = apiError;
    }

    public ApiError getApiError() {
        return apiError;
    }
}
