/*
 * OkHttp authenticator that declines every challenge by returning null, so OkHttp never retries
 * with credentials.
 */
package com.pingan.anydoor.library.http.easyretrofit.config;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Answers no authentication challenge: a 401 reaches the caller as it is. */
public class AuthenticatorManager implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) {
        return null;
    }
}
