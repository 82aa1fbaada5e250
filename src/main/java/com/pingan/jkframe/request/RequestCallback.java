/*
 * Receives, on the main thread, each result, API error or network error message that a request's
 * thread sends.
 */
package com.pingan.jkframe.request;

import com.pingan.jkframe.api.ApiException;

import java.io.IOException;

/**
 * Receives the outcome of a request on the main thread.
 */
public interface RequestCallback {

    void onSuccess(Request request, Response response);

    void onApiError(Request request, ApiException e);

    void onNetworkError(Request request, IOException e);
}
