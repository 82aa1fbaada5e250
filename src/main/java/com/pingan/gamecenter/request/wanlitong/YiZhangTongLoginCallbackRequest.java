/*
 * Sends an app id and an assertion text under the assert parameter. It reads the reply with
 * WanLiTongLoginResponse, so the caller gets the same status fields and getUser result as a direct
 * login.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.Response;

/**
 * 一账通登录回调请求
 * （合用玩里通Response）
 */
public class YiZhangTongLoginCallbackRequest extends ApiRequest {

	private static final long serialVersionUID = 1L;

	@TextParam(name = "appId")
	private String appId;

	@TextParam(name = "assert")
	private String assertText;

	YiZhangTongLoginCallbackRequest() {
	}

	public YiZhangTongLoginCallbackRequest(String appId, String assertText) {
		this.appId = appId;
		this.assertText = assertText;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return WanLiTongLoginResponse.class;
	}

}
