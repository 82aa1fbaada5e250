/*
 * Carries a user name, password and verification code that have no TextParam annotation, unlike
 * the other requests, and exposes them through getters. getRequestThreadClass names
 * YiZhangTongLoginTask as the thread class that runs it, and getResponseClass returns null.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.task.yizhangtong.YiZhangTongLoginTask;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestThread;
import com.pingan.jkframe.request.Response;

/**
 * 一账通登录请求
 *
 */
public class YiZhangTongLoginRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String validateCode;

	YiZhangTongLoginRequest() {
	}

	/**
	 * 用户名和密码登录
	 */
	public YiZhangTongLoginRequest(String userName, String password, String validateCode) {
		this.userName = userName;
		this.password = password;
		this.validateCode = validateCode;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public Class<? extends RequestThread> getRequestThreadClass() {
		return YiZhangTongLoginTask.class;
	}

	public String getUserName() {
		return userName;
	}

	public String getValidateCode() {
		return validateCode;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return null;
	}

}
