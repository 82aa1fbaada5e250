/*
 * Requests a signature for a token built from an app id, user id and server date. All three must
 * be non-null, or the constructor throws NullPointerException before the token is built. The reply
 * is read as YiZhangTongSignatureResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.Preconditions;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

public class YiZhangTongSignatureRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "token")
    private String token;

    /**
     * The package-private constructor skips those checks and leaves the token null.
     */
    YiZhangTongSignatureRequest() {
    }

    public YiZhangTongSignatureRequest(String appId, String userId, String serverDate) {
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(serverDate);
        // E.g. appId "a1", userId "u1", serverDate "t" give "appId=a1&userID=u1&timestamp=t"; the
        // key names match YiZhangTongAppLoginRequest.
        token = "appId=" + appId + "&userID=" + userId + "&timestamp=" + serverDate;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return YiZhangTongSignatureResponse.class;
    }

}
