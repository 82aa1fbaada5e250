package com.pingan.gamecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestCallback;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import java.io.IOException;

/**
 * Sends a request through RequestManager and waits, idling the main looper, for the callback.
 */
public final class Requests implements RequestCallback {

    public Response response;

    public ApiException apiError;

    public IOException networkError;

    private boolean done;

    public static Requests send(Request request) {
        Requests callback = new Requests();
        RequestManager.INSTANCE.startRequest(callback, request);
        return callback.await();
    }

    public Requests await() {
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("no callback", done);
        return this;
    }

    public static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        this.response = response;
        done = true;
    }

    @Override
    public void onApiError(Request request, ApiException e) {
        apiError = e;
        done = true;
    }

    @Override
    public void onNetworkError(Request request, IOException e) {
        networkError = e;
        done = true;
    }
}
