/*
 * Groups the Chinese page names and event labels as shared constants, so every tracking call uses
 * identical strings for the same page or action.
 */
package com.pingan.gamecenter.tracking;

public interface TrackingLabels {

	// page labels
	String LOGIN_PAGE = "登录页";
	String REGISTER_PAGE = "注册页";
	String CONSUME_PAGE = "消费页";
	String WITHDRAW_PAGE = "提现页";
	String RECHARGE_PAGE = "充值页";

	// event labels
	String LOGIN = "登录";
	String REGISTER = "注册";
	String LOGOUT = "注销";
	String CONSUME = "消费";
	String WITHDRAW = "提现";
	String RECHARGE = "充值";

	String GAME_DOWNLOAD_COMPLETE = "游戏下载完成";
	String GAME_DOWNLOAD_CLICK = "点击游戏下载";

}
