/*
 * Login through the app endpoint with an app id, user id, password, verification code, signature
 * and server date, the date being sent as timestamp. The public constructor fixes backFormat to
 * json. The request does not extend the signed base, so the signature arrives ready-made through
 * the constructor. YiZhangTongSignatureRequest builds its token from the same appId, userID and
 * timestamp names. The reply is read as raw bytes.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.TextParam;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Response;

/**
 * 一账通app登录请求
 *
 */
public class YiZhangTongAppLoginRequest extends ApiRequest {

	private static final long serialVersionUID = 1L;

	@TextParam(name = "backFormat")
	private String backFormat;

	@TextParam(name = "appId")
	private String appId;

	@TextParam(name = "userID")
	private String userId;

	@TextParam(name = "loginPwd")
	private String password;

	@TextParam(name = "validCode")
	private String validateCode;

	@TextParam(name = "signature")
	private String signature;

	@TextParam(name = "timestamp")
	private String serverDate;

	YiZhangTongAppLoginRequest() {
	}

	/**
	 * 用户名和密码登录
	 */
	public YiZhangTongAppLoginRequest(String appId, String userId, String password, String validateCode,
			String signature, String serverDate) {
		backFormat = "json";
		this.appId = appId;
		this.userId = userId;
		this.password = password;
		this.validateCode = validateCode;
		this.signature = signature;
		this.serverDate = serverDate;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return BytesResponse.class;
	}

}
