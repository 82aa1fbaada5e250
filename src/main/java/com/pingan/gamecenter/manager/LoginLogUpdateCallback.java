/*
 * Callback for the logout log update. Success is ignored, and the other callback methods come from
 * NoOpRequestCallback.
 */
package com.pingan.gamecenter.manager;

import com.pingan.gamecenter.request.NoOpRequestCallback;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.Response;

final class LoginLogUpdateCallback extends NoOpRequestCallback {

    @Override
    public void onSuccess(Request request, Response response) {
        // do nothing
    }
}
