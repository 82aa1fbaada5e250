/*
 * Runs a recharge: the user enters an amount, the server creates an order, and Alipay takes
 * payment, with the caller getting RESULT_OK for request code 1004. onInit picks the production or
 * test Alipay config by ApiMetaRegistry.apiType and wires RechargeView's submit to
 * rechargeCallback. onReady fetches the exchange rate shown in the view. rechargeCallback turns
 * the server order into pay info and starts payment, and a successful payment finishes the page.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameExchangeRateRequest;
import com.pingan.gamecenter.request.GameExchangeRateResponse;
import com.pingan.gamecenter.request.GameRechargeInpouringRequest;
import com.pingan.gamecenter.request.GameRechargeInpouringResponse;
import com.pingan.gamecenter.request.NetErrorHandler;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.view.RechargeView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayHelper;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.view.item.ItemView;

/**
 * 充值中心页面
 *
 */
public class RechargeActivity extends BaseGameActivity {
	public static void startRecharge(Activity activity) {
		activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 1004);
	}

	private RechargeView rechargeView;

	/**
	 * Set true as soon as the server creates an order, before payment, and reset on each new
	 * submit; it lets a back press still report RESULT_OK.
	 */
	private boolean rechargeSucceeded;

	private AliPayHelper alipayHelper;

	@Override
	public void onBackPressed() {
		if (rechargeSucceeded) {
			setResult(Activity.RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Ends the page tracking started in onInit under the same page name.
		TalkingDataTracker.onPageEnd("\u5145\u503c\u9875");
		super.onDestroy();
	}

	@Override
	protected final void onIntentReceived(Context context, Intent intent) {
		// Closes on the finish broadcast registered with addAction in onInit.
		if (GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION.equals(intent.getAction())) {
			finish();
		}
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		AliPayConfig alipayConfig;
		// Only apiType "prod" uses the production Alipay config; every other value uses the test
		// one.
		if ("prod".equals(ApiMetaRegistry.apiType)) {
			alipayConfig = new GameAliPayConfig();
		} else {
			alipayConfig = new GameAliPayConfigTest();
		}
		this.alipayHelper = new AliPayHelper(alipayConfig);

		this.rechargeView = new RechargeView(this, new RechargeView.AmountListener() {
			@Override
			public final void onAmountSubmit(String amount) {
				rechargeSucceeded = false;
				String userToken = GameUserManager.INSTANCE.getUser().getToken();
				RequestManager.INSTANCE.startRequest(
						rechargeCallback,
						new GameRechargeInpouringRequest(userToken, StringUtil.toCents(amount)),
						RequestOptions.create(RechargeActivity.this, true));
			}
		});
		setContentView(this.rechargeView);
		initTitleBar(null, new ItemView[] { new TitleTextTitleBarItem(this, StringId.recharge_center.text) });
		addAction(GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION);
		TalkingDataTracker.onPageBegin("\u5145\u503c\u9875");
	}

	@Override
	protected final void onReady() {
		RequestManager.INSTANCE.startRequest(exchangeRateCallback, new GameExchangeRateRequest(), RequestOptions.create(this, true));
	}

	private ApiErrorHandler rechargeCallback = new ApiErrorHandler(this) {
		@Override
		public final void onSuccess(Request request, Response response) {
			rechargeSucceeded = true;
			// With apiType "local" the charge is a fixed 0.01; otherwise it is the request's
			// amount formatted by StringUtil.formatYuan.
			String price = "local".equals(ApiMetaRegistry.apiType) ? "0.01"
					: StringUtil.formatYuan(((GameRechargeInpouringRequest) request).getAmount());
			GameRechargeInpouringResponse rechargeResponse = (GameRechargeInpouringResponse) response;
			// The result is the order info string passed to pay. The server's order id goes in as
			// the last argument.
			String payInfo = alipayHelper.buildOrderInfo(
					StringId.alipay_order_subject.text,
					StringId.alipay_order_subject.text,
					price,
					rechargeResponse.getOrderId());
			// Only success is handled here; on any other payment outcome the page stays open.
			alipayHelper.pay(payInfo, new AliPayHelper.PayListener(RechargeActivity.this) {
				@Override
				public final void onSuccess() {
					TalkingDataTracker.onEvent("\u5145\u503c", null);
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
		}
	};

	private NetErrorHandler exchangeRateCallback = new NetErrorHandler(this) {
		@Override
		public final void onSuccess(Request request, Response response) {
			GameExchangeRateResponse exchangeRateResponse = (GameExchangeRateResponse) response;
			// Fills the rate line from the server's rate through the StringId.rate format.
			rechargeView.rateView.setText(StringResources.format(StringId.rate, exchangeRateResponse.getRnbChangeTDRate()));
		}

		@Override
		protected final void onRetry() {
			RequestManager.INSTANCE.startRequest(exchangeRateCallback, new GameExchangeRateRequest(),
					RequestOptions.create(RechargeActivity.this, true));
		}
	};
}
