/*
 * Login reply: the status from the base class plus the user object held in the result field and
 * returned by getUser.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.data.WanLiTongUser;

/**
 * 登录响应
 * 
 */
public class WanLiTongLoginResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private WanLiTongUser result;

    public WanLiTongUser getUser() {
        return result;
    }

}
