/*
 * Maps a failed request to a Chinese user message, either from its HTTP status or from the
 * exception's type; the context is not used.
 */
package com.pingan.anydoor.library.http.utils;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Messages for failed requests. */
public class NetErrStringUtils {

    public static String getErrString(Context context, int httpCode) {
        // Status 500 and up gets the server-error text; any other code gets the generic
        // request-failed text. Each carries the code in brackets.
        if (httpCode >= 500) {
            return "服务器错误(" + httpCode + ")";
        }
        return "请求失败(" + httpCode + ")";
    }

    public static String getErrString(Context context, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return "网络超时";
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "网络不可用";
        }
        // Other throwables keep their message; a null throwable gives an empty suffix.
        return "网络错误: " + (t == null ? "" : t.getMessage());
    }
}
