/*
 * Result callback for a request: a typed result on success, or a status code and message.
 */
package com.pingan.anydoor.library.http;

public interface INetCallback<T> {
    void onSuccess(T result);

    /** code is the HTTP status, or -1 when no response came. */
    void onFailed(int code, String msg);
}
