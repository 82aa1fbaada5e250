/*
 * Asks whether a user exists, sending an id and its type as the id and type parameters. The
 * phoneNumber factory fills both fields and fixes the type to mobile, while a plain new instance
 * leaves them null. The reply is read as WanLiTongCheckUserResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 判断玩里通用户是否存在
 * 
 */
public class WanLiTongCheckUserRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @TextParam(name = "id")
    private String id;
    @TextParam(name = "type")
    private String idType;

    /** 按手机号码查询 */
    public static WanLiTongCheckUserRequest phoneNumber(String phoneNumber) {
        WanLiTongCheckUserRequest request = new WanLiTongCheckUserRequest();
        request.id = phoneNumber;
        request.idType = "mobile";
        return request;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongCheckUserResponse.class;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("idType", idType).toString();
    }

}
