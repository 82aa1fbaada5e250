/*
 * Runs a Request on a new thread built from its RequestThread class and routes that thread's
 * Handler messages back to the main thread. Results and errors go to the callback, and the
 * finished message closes the options' dialog. Options are optional; without them nothing is
 * shown.
 */
package com.pingan.jkframe.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.jkframe.api.ApiException;

import java.io.IOException;

/**
 * Starts requests: builds the request's thread class, runs it off the main thread and hands its
 * result or error to the callback on the main thread.
 */
public enum RequestManager {
    INSTANCE;

    public void startRequest(RequestCallback callback, Request request) {
        startRequest(callback, request, null);
    }

    public void startRequest(final RequestCallback callback, final Request request,
            final RequestOptions options) {
        // Each request gets its own Handler on the main looper, so callbacks run on the UI thread;
        // FINISHED and any other code fall through to the default branch.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RequestThread.RESULT:
                        callback.onSuccess(request, (Response) msg.obj);
                        break;
                    case RequestThread.API_ERROR:
                        callback.onApiError(request, (ApiException) msg.obj);
                        break;
                    case RequestThread.NETWORK_ERROR:
                        callback.onNetworkError(request, (IOException) msg.obj);
                        break;
                    default:
                        if (options != null) {
                            options.onFinish();
                        }
                }
            }
        };
        RequestThread thread;
        try {
            // getConstructor finds only a public (Handler, Request) constructor; without one this
            // throws before any dialog is shown.
            thread = request.getRequestThreadClass().getConstructor(Handler.class, Request.class)
                    .newInstance(handler, request);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + request.getRequestThreadClass(), e);
        }
        if (options != null) {
            options.onStart();
        }
        // The thread is named after the request class, for example "UploadDeviceInfoRequest".
        new Thread(thread, request.getClass().getSimpleName()).start();
    }
}
