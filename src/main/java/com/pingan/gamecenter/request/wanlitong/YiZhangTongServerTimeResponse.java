/*
 * Server-time reply: getDate returns the result string, alongside the base class status.
 */
package com.pingan.gamecenter.request.wanlitong;

/**
 * 一账通获取服务器时间响应
 * 
 */
public class YiZhangTongServerTimeResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private String result;

    public String getDate() {
        return result;
    }

}
