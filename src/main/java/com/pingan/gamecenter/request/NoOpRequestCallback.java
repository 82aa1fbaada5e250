/*
 * Base for callers that ignore failures: both error callbacks do nothing and are final, so
 * subclasses supply only the other callbacks and cannot override these two.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;

import java.io.IOException;

/**
 * 
 * 不关心请求出错时使用，出错回调均为空实现
 * 
 */
public abstract class NoOpRequestCallback implements RequestCallback {

    @Override
    public final void onNetworkError(Request request, IOException e) {}

    @Override
    public final void onApiError(Request request, ApiException e) {}

}
