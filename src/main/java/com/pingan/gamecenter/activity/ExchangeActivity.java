/*
 * Lets a logged-in user exchange an amount. After login, onReady loads the exchange info into
 * ExchangeView through infoListener, which can rerun the same request on retry. Submitting a value
 * sends a GameExchangeRequest tagged with the optional order id. Success sets RESULT_OK, shows a
 * success ResultActivity and finishes, while an API error shows a failure result and keeps the
 * screen open.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameExchangeInfoRequest;
import com.pingan.gamecenter.request.GameExchangeInfoResponse;
import com.pingan.gamecenter.request.GameExchangeRequest;
import com.pingan.gamecenter.request.NetErrorHandler;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.view.ExchangeView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.view.item.ItemView;

public class ExchangeActivity extends BaseGameActivity {

	/**
	 * Intent extra key built from the class name; it carries the game order id that is attached to
	 * the exchange request.
	 */
	public static final String ORDER_ID_EXTRA = ExchangeActivity.class
			.getName() + ".ORDER_ID";

	private ExchangeView exchangeView;

	/**
	 * onReady and onRetry share this listener, so a retry rebuilds the same info request with the
	 * token read again from GameUserManager.
	 */
	private ApiErrorHandler infoListener = new NetErrorHandler(this) {
		@Override
		public final void onSuccess(Request request, Response response) {
			GameExchangeInfoResponse rsp = (GameExchangeInfoResponse) response;
			exchangeView.setExchangeInfo(rsp);
		}

		@Override
		protected final void onRetry() {
			GameUserManager userMgr = GameUserManager.INSTANCE;
			GameExchangeInfoRequest req = new GameExchangeInfoRequest(userMgr
					.getUser().getToken(), GameCenterManager.appKey,
					GameCenterManager.userId);
			RequestManager.INSTANCE.startRequest(infoListener, req, RequestOptions
					.create(ExchangeActivity.this, true));
		}
	};

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ExchangeActivity.class);
		// BaseWebActivity answers request code 1006 with PAG_CALLBACK_exchangeFinish on RESULT_OK.
		activity.startActivityForResult(intent, 1006);
	}

	private static void startWithCallback(Activity activity,
			ReloadListener reloadPage) {
		setPendingResult(1006, reloadPage);
		start(activity);
	}

	public static void startWithOrderId(Activity activity, String gameOrderId) {
		Intent intent = new Intent(activity, ExchangeActivity.class);
		intent.putExtra(ORDER_ID_EXTRA, gameOrderId);
		activity.startActivityForResult(intent, 1006);
	}

	private static void startWithOrderIdAndCallback(Activity activity,
			String gameOrderId, ReloadListener reloadPage) {
		setPendingResult(1006, reloadPage);
		startWithOrderId(activity, gameOrderId);
	}
	
	@Override
	protected void onDestroy() {
		TalkingDataTracker.onPageEnd("\u63d0\u73b0\u9875");
		super.onDestroy();
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		// This is null when the activity is opened through start(), and the null is passed to
		// setGameOrderId as is.
		final String gameOrderId = intent.getStringExtra(ORDER_ID_EXTRA);
		exchangeView = new ExchangeView(this, new ExchangeView.OnSubmitListener() {

			@Override
			public final void onSubmit(long value) {
				final GameUserManager userMgr = GameUserManager.INSTANCE;
				GameExchangeRequest request = new GameExchangeRequest(userMgr
						.getUser().getToken(), GameCenterManager.appKey,
						GameCenterManager.userId, value);
				request.setGameOrderId(gameOrderId);
				RequestManager.INSTANCE.startRequest(new ApiErrorHandler(ExchangeActivity.this) {
					@Override
					public final void onSuccess(Request request,
							Response response) {
						TalkingDataTracker.onEvent("\u63d0\u73b0", GameCenterManager.appKey);
						// The result is set before finishing so that the calling page receives
						// RESULT_OK for request 1006.
						ExchangeActivity.this.setResultOk();
						GameExchangeRequest exchangeRequest = (GameExchangeRequest) request;
						ResultActivity.startResult(ExchangeActivity.this,
								StringId.exchange.text,
								StringId.result_success_exchange.text,
								StringResources.format(
										StringId.result_success_exchange_content,
										Double.valueOf(exchangeRequest.getAmount())), true);
						ExchangeActivity.this.finish();
					}

					@Override
					public void onApiError(Request request,
							ApiException exception) {
						// The base handler runs first, then a failure ResultActivity opens; this
						// activity is not finished, so the user can submit again.
						super.onApiError(request, exception);
						ResultActivity.startResult(ExchangeActivity.this,
								StringId.exchange.text,
								StringId.result_fail_exchange.text,
								StringId.result_fail_exchange_content.text,
								false);
					}
				}, request, RequestOptions.create(
						ExchangeActivity.this, true));
			}
		});
		setContentView(exchangeView);
		initTitleBar(null, new ItemView[]{new TitleTextTitleBarItem(this,
				StringId.exchange.text)});

		// Paired with onPageEnd in onDestroy, which uses the same page name.
		TalkingDataTracker.onPageBegin("\u63d0\u73b0\u9875");
	}

	@Override
	protected final void onReady() {
		// BaseGameActivity calls this only after isLogin or a successful login, so the user's
		// token is read from a logged-in session.
		final GameUserManager userMgr = GameUserManager.INSTANCE;
		GameExchangeInfoRequest req = new GameExchangeInfoRequest(userMgr
				.getUser().getToken(), GameCenterManager.appKey,
				GameCenterManager.userId);
		RequestManager.INSTANCE.startRequest(infoListener, req, RequestOptions.create(
				this, true));
	}

}
