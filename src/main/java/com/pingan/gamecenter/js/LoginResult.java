/*
 * Login state returned to the page by isLogin as JSON. isLogin is 1 with the user attached, or 0
 * with gameUser left null; it is an int so the page reads 0 or 1.
 */
package com.pingan.gamecenter.js;

import com.google.common.base.MoreObjects;
import com.pingan.gamecenter.data.GameUser;

import java.io.Serializable;

public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int isLogin;
	private GameUser gameUser;

	/**
	 * Package-private, so code outside this package must use failure or success.
	 */
	LoginResult() {
	}

	public static LoginResult failure() {
		LoginResult loginResult = new LoginResult();
		loginResult.isLogin = 0;
		return loginResult;
	}

	public static LoginResult success(GameUser gameUser) {
		LoginResult loginResult = new LoginResult();
		loginResult.isLogin = 1;
		loginResult.gameUser = gameUser;
		return loginResult;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
		.add("isLogin", isLogin)
		.add("gameUser", gameUser)
		.toString();
	}
}
