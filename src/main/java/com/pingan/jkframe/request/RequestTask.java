/*
 * Gives RequestThread subclasses a run() that calls runRequest and turns its outcome into Handler
 * messages.
 */
package com.pingan.jkframe.request;

import android.os.Handler;

import com.pingan.jkframe.api.ApiException;

import java.io.IOException;

/**
 * A RequestThread whose work is runRequest(); thrown errors are sent on like sendError.
 */
public abstract class RequestTask extends RequestThread {

    private final Handler handler;
    private final Request request;

    public RequestTask(Handler handler, Request request) {
        this.handler = handler;
        this.request = request;
    }

    protected Request getRequest() {
        return request;
    }

    public abstract void runRequest() throws ApiException, IOException;

    protected void sendResult(Response response) {
        handler.obtainMessage(RESULT, response).sendToTarget();
    }

    protected void sendError(ApiException e) {
        handler.obtainMessage(API_ERROR, e).sendToTarget();
    }

    @Override
    public final void run() {
        // Result and error messages are sent before FINISHED, and the Handler handles them in that
        // order, so the callback runs before the dialog closes.
        try {
            runRequest();
        } catch (ApiException e) {
            sendError(e);
        } catch (IOException e) {
            handler.obtainMessage(NETWORK_ERROR, e).sendToTarget();
        } finally {
            // Sent however runRequest ends, so RequestOptions always gets onFinish.
            handler.sendEmptyMessage(FINISHED);
        }
    }
}
