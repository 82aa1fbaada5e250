/*
 * Receives WeChat Pay results and forwards them inside the app. The IWXAPI created in onCreate
 * dispatches each incoming intent to onResp. onResp packs the result code, error text and response
 * type, together with the fields of the pending order, into one JSON string. It broadcasts that
 * string with action payWX to this package only, then finishes.
 */
package com.pingan.jisu.gamehall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;
import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.wxpay.PayRequestSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements   IWXAPIEventHandler{

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent calls back onReq or onResp on this handler. onNewIntent repeats the call so
		// that a result delivered to an already running instance is also handled.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Gson gson = new ResponseGson().gson.create();
		String errCodeStr = String.valueOf(baseResp.errCode);
		String typeStr = String.valueOf(baseResp.getType());
		Map<String, String> map = new HashMap();
		map.put("errCode", errCodeStr);
		map.put("errStr", baseResp.errStr);
		map.put("type", typeStr);
		// Order fields come from the JSON held in PayRequestSender.orderJson. Gson returns null
		// for a null string, and the check below skips that case. putAll lets an order key such as
		// "type" overwrite the result value of the same name.
		Map orderMap = gson.fromJson(PayRequestSender.orderJson, HashMap.class);
		if (orderMap != null) {
			map.putAll(orderMap);
		}
		String resultJson = gson.toJson(map);
		Intent payIntent = new Intent();
		payIntent.setAction("payWX");
		payIntent.setPackage(getPackageName());
		payIntent.putExtra("wxReturnToJson", resultJson);
		sendBroadcast(payIntent);
		finish();
	}


}
