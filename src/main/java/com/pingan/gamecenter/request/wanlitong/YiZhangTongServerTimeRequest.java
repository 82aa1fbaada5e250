/*
 * Asks for the server time, sending the client's date as the timestamp parameter on top of the
 * signed base. The reply is read as YiZhangTongServerTimeResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 一账通获取服务器时间请求
 * 
 */
public class YiZhangTongServerTimeRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "timestamp")
    private String clientDate;

    YiZhangTongServerTimeRequest() {
    }

    public YiZhangTongServerTimeRequest(String clientDate) {
        this.clientDate = clientDate;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return YiZhangTongServerTimeResponse.class;
    }

}
