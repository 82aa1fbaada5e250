/*
 * When a login-log request succeeds, stores the returned log id as a string under LOGLOGIN_ID,
 * where the logout path later reads it for its update request. The other callback methods come
 * from NoOpRequestCallback.
 */
package com.pingan.gamecenter.manager;

import com.pingan.gamecenter.request.GameLoginLogResponse;
import com.pingan.gamecenter.request.NoOpRequestCallback;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.Response;

final class LoginLogSaveCallback extends NoOpRequestCallback {

    @Override
    public void onSuccess(Request request, Response response) {
        int loginId = ((GameLoginLogResponse) response).getLoginLogId();
        SharedPreferencesManager.INSTANCE.saveObject(
                SharedPreferencesManager.SharedPreferencesObject.LOGLOGIN_ID, String.valueOf(loginId));
    }
}
