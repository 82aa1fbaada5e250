/*
 * Drives one RequestManager request to completion inside a Robolectric test and keeps the outcome
 * its callback delivers. send registers a fresh instance as the callback, starts the request and
 * blocks in await. await keeps idling the main looper until one of the three callback methods sets
 * the done flag. The outcome stays in the public fields for the test to read, and readCaptcha and
 * sleep are helpers the screen tests share.
 */
package com.pingan.gamecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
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

    /**
     * Set only by onSuccess; stays null when the request ends in an API or network error.
     */
    public Response response;

    public ApiException apiError;

    public IOException networkError;

    /**
     * Set by whichever callback runs; await polls it and stops once it is true.
     */
    private boolean done;

    public static Requests send(Request request) {
        Requests callback = new Requests();
        RequestManager.INSTANCE.startRequest(callback, request);
        return callback.await();
    }

    public Requests await() {
        // Allows 20000 ms in all. Each pass idles the main looper so callbacks posted to it run,
        // then sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Fails the test with "no callback" if the deadline passed first; otherwise returns this,
        // so results can be read straight off send.
        assertTrue("no callback", done);
        return this;
    }

    /** Reads the four seven-segment digits the stand-in server draws in a captcha image. */
    public static String readCaptcha(Bitmap image) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] centres = {{6, 1}, {11, 6}, {11, 16}, {6, 21}, {1, 16}, {1, 6}, {6, 11}};
        StringBuilder code = new StringBuilder();
        // Each digit sits 18 px right of the one before. For i = 1, the first sample point is (6 +
        // 18 + 6, 4 + 1) = (30, 5).
        for (int i = 0; i < 4; i++) {
            int mask = 0;
            for (int s = 0; s < 7; s++) {
                // A segment counts as lit only when the pixel's RGB, alpha masked off, equals the
                // one fixed colour. Bit s of mask marks segment s.
                if ((image.getPixel(6 + i * 18 + centres[s][0], 4 + centres[s][1]) & 0xFFFFFF) == 0x203080) {
                    mask |= 1 << s;
                }
            }
            // A mask that matches no table entry appends nothing, so an unreadable digit shortens
            // the result instead of failing here.
            for (int digit = 0; digit < 10; digit++) {
                if (segments[digit] == mask) {
                    code.append(digit);
                }
            }
        }
        return code.toString();
    }

    public static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown unchecked so polling loops and lambdas need not declare
            // InterruptedException.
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
