/*
 * Holds the message codes shared by request threads and RequestManager's handler.
 */
package com.pingan.jkframe.request;

/**
 * Runs one request off the main thread. RequestManager builds a subclass through its
 * (android.os.Handler, Request) constructor; results go to that Handler as messages.
 */
public abstract class RequestThread implements Runnable {
    /**
     * Message what codes; RequestTask always sends FINISHED after the others.
     */
    static final int RESULT = 1;
    static final int API_ERROR = 2;
    static final int NETWORK_ERROR = 3;
    static final int FINISHED = 4;
}
