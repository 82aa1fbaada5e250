/*
 * Runs an Alipay payment for a game order and reports RESULT_OK to the caller whenever the payment
 * flow returns. start packs the amount and order id into the intent, and onInit reads them back,
 * builds the order and hands it to AliPayHelper. Every exit after that goes through finishWithOk.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayHelper;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.StringUtil;

public class AliPayActivity extends BaseGameActivity {
	
	public static void start(Activity activity, long amount, String gameOrderId) {
		Intent intent = new Intent(activity, AliPayActivity.class);
		intent.putExtra("money", amount);
		intent.putExtra("orderId", gameOrderId);
		// BaseWebActivity answers request code 1004 with PAG_CALLBACK_rechargeFinish when the
		// result is RESULT_OK.
		activity.startActivityForResult(intent, 1004);
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		// Marking the activity initialized makes BaseGameActivity.initData skip its login check
		// and onReady.
		super.initialized = true;
		Intent intent = this.getIntent();
		long money = intent.getLongExtra("money", 0);
		// A missing or non-positive amount finishes without setting a result, so the caller sees
		// RESULT_CANCELED.
		if (money <= 0) {
			finish();
			return;
		}
		AliPayConfig config = ("prod".equals(ApiMetaRegistry.apiType))? new GameAliPayConfig() : new GameAliPayConfigTest();
		AliPayHelper util = new AliPayHelper(config);
		
		String gameOrderId = intent.getStringExtra("orderId");
		String amountYuan = StringUtil.formatYuan(money);
		util.pay(util.buildOrderInfo(StringId.alipay_order_subject.text,
				StringId.alipay_order_subject.text, amountYuan, gameOrderId), new AliPayHelper.PayListener(this) {

			@Override
			public void onResult(String msg, String totalAmount) {
				finishWithOk();
			}

			@Override
			public void onFinish() {
				finishWithOk();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity after it was stopped is also treated as the end of the
		// payment.
		finishWithOk();
	}

	private void finishWithOk() {
		// When several exits fire, such as onResult and then onFinish, only the first one sets the
		// result and finishes.
		if (!isFinishing()) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
