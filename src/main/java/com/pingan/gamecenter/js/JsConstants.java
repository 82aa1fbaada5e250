/*
 * Names of page JavaScript functions that native code calls: EVENT_ names for page events and
 * CALL_BACK_ names for results of bridge calls. Interface fields are implicitly public static
 * final, so these are constants.
 */
package com.pingan.gamecenter.js;

public interface JsConstants {
	// EVENT
	String EVENT_ON_PAGE_FINISHED = "PAG_EVENT_onPageFinished";
	String EVENT_ON_BACK = "PAG_EVENT_onBack";

	// CALL BACKS
	String CALL_BACK_LOGIN = "PAG_CALLBACK_login";
	String CALL_BACK_LOGOUT = "PAG_CALLBACK_logout";
	String CALL_BACK_PHOTO = "PAG_CALLBACK_photo";
	String CALL_BACK_PHOTO_FOR_FEEDBACK = "PAG_CALLBACK_PhotoForFeedback";
	//积分墙
	String CALL_BACK_PHOTO_FOR_INTEGRALWALL = "PAG_CALLBACK_PhotoIntegralWall";
	/**
	 * Called with a GameStatus serialized to JSON.
	 */
	String CALL_BACK_GAME_STATUS = "PAG_CALLBACK_gameStatus";
	String CALL_BACK_RECHARGE_FINISH = "PAG_CALLBACK_rechargeFinish";
	String CALL_BACK_EXCHANGE_FINISH = "PAG_CALLBACK_exchangeFinish";
	String CALL_BACK_PAY_FINISH = "PAG_CALLBACK_payFinish";
	String CALL_BACK_WEIXIN_PAY = "PAG_CALLBACK_wxPayFinish";
	String CALL_BACK_QQ_PAY = "PAG_CALLBACK_qPayFinish";
	/**
	 * The confirm and alert callbacks are called with no arguments when the dialog button is
	 * pressed.
	 */
	String CALL_BACK_CONFIRM = "PAG_CALLBACK_confirm";
	String CALL_BACK_ALERT = "PAG_CALLBACK_alert";
}
