/*
 * Reply wrapper holding a code string and a list with one CommonBussinsessInfo per plugin, both
 * read-only.
 */
package com.pingan.anydoor.sdk.module.bizmsg.model;

import java.util.List;

/**
 * 业务消息接口的返回
 */
public class CommonBusiMessage {
    private String code;
    private List<CommonBussinsessInfo> body;

    public String getCode() {
        return code;
    }

    public List<CommonBussinsessInfo> getBody() {
        return body;
    }
}
