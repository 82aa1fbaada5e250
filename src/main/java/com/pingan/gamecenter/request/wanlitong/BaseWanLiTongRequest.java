/*
 * Common base for signed requests. Each one sends authType and sign as text parameters.
 * WithSignature exposes the MD5 type and the key for the signature, and setSignature stores the
 * result in the sign parameter.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.jkframe.api.TextParam;

/**
 * 玩里通相关请求
 * 
 */
public abstract class BaseWanLiTongRequest extends ApiRequest implements WithSignature {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final long serialVersionUID = 1L;

    @TextParam
    private String authType = "md5";

    @TextParam
    private String sign;

    @Override
    public Type getType() {
        return Type.MD5;
    }

    @Override
    public void setSignature(String signature) {
        sign = signature;
    }

    @Override
    public String getSignKey() {
        return SIGN_KEY;
    }

}
