/*
 * Runs a game center request: it signs the request when it carries a signature and executes it
 * through the shared client with login parameters. It then turns the BaseGameCenterResponse status
 * into either a result or an error message on the handler.
 */
package com.pingan.gamecenter.task;

import android.os.Handler;

import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.request.BaseGameCenterResponse;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;

import java.io.IOException;

public class GameCenterTask extends SignedApiTask {

    public GameCenterTask(Handler response, Request request) {
        super(response, request);
    }

    @Override
    public final void runRequest() throws ApiException, IOException {
        Request request = getRequest();
        if (request instanceof WithSignature) {
            signRequest(request);
        }
        // The cast assumes every request run by this task maps to a BaseGameCenterResponse
        // subtype; any other response type throws ClassCastException.
        BaseGameCenterResponse response = (BaseGameCenterResponse) ApiServiceClientManager.INSTANCE
                .getClient()
                .execute(request, buildLoginParams(request));
        // A null response returns without posting anything, so the handler receives neither a
        // result nor an error.
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            sendResult(response);
        } else {
            // Non-success responses carry their status code and message to the handler inside a
            // GameCenterApiError.
            sendError(new ApiException(new GameCenterApiError(response.getStatusCode(), response.getMessage())));
        }
    }


}
