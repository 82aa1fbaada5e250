/*
 * Builds an exchange form that shows game-coin and credit details, takes an amount to exchange,
 * and shows a live fee and total. The constructor builds every row once through initView and keeps
 * the value views in fields. setExchangeInfo later fills those views and stores the three rates.
 * refreshFees reads those rates, so fees are only meaningful after setExchangeInfo has run. Each
 * edit of the amount field recomputes the fee through refreshFees, and the confirm button hands
 * the current amount to the OnSubmitListener given at construction.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameExchangeInfoResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;

/**
 * 兑换
 */

@SuppressLint("ViewConstructor")
public final class ExchangeView extends BaseActivityView {

	/**
	 * 提交兑换侦听器。
	 */
	public interface OnSubmitListener {

		/**
		 * 提交金币数量。
		 *
		 * @param amount 数量
		 */
		void onSubmit(long amount);

	}

	/** 提交监听器。 */
	OnSubmitListener submitListener;

	/**
	 * Fraction of the converted amount charged as a fee; copied from the exchange info in
	 * setExchangeInfo and multiplied in refreshFees.
	 */
	private double feeRate;
	/**
	 * Multiplier in refreshFees' conversion (amount / wltRate * gameRate); zero until
	 * setExchangeInfo runs.
	 */
	private int gameRate;
	/**
	 * Divisor in refreshFees' conversion; zero until setExchangeInfo runs.
	 */
	private int wltRate;

	/**
	 * Value views kept as fields so setExchangeInfo and refreshFees can update them after the
	 * layout is built.
	 */
	private TextView gameCoinNameView;
	private TextView gameCoinAmountView;
	private TextView wltUsernameView;
	private TextView wltCreditsView;
	/**
	 * The only editable field; its text is the amount that refreshFees prices and that the submit
	 * listener receives.
	 */
	private EditText amountInput;
	private TextView feeView;
	private TextView totalFeeView;

	/**
	 * 创建新实例。
	 *
	 * @param context 上下文
	 * @param submitListener 提交监听器
	 */
	public ExchangeView(Context context, OnSubmitListener submitListener) {
		super(context);

		this.submitListener = submitListener;
		// Builds the whole view tree now, so every view field is set before any public method can
		// be called.
		initView(context);
	}

	/**
	 * 获取输入的游戏币数量。
	 *
	 * @return 输入的数量
	 */
	protected final long getInputValue() {
		// An empty (or whitespace-only, if isTextEmpty trims) field reads as 0; otherwise the
		// trimmed digits are parsed as a long, e.g. " 5000 " gives 5000.
		return DisplayUtil.isTextEmpty(amountInput) ? 0 : Long
				.valueOf(DisplayUtil.getTrimmedText(amountInput));
	}

	/**
	 * Adds rows top to bottom in display order: title, coin name, coin amount, credits, username,
	 * input amount, fee, a blank separator, total, a flexible spacer and the confirm button.
	 */
	private void initView(Context context) {
		LinearLayout content = createContentLayout();

		/* 订单信息 */
		TextView titleView = UiFactory.createTextViewWithColor(context,
				Color.GRAY);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		applyPadding(titleView);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setText(StringId.pay_order_info.text);
		titleView.setBackgroundResource(ResourceIds
				.getResourceId(context, DrawableId.app_bg));
		content.addView(titleView);

		/* 游戏币名称 */
		LinearLayout gameCoinNameLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		// Each row is added to the content before padding is applied; padding and the item_bg
		// background frame the caption and value pair.
		content.addView(gameCoinNameLayout);
		applyPadding(gameCoinNameLayout);

		TextView captionText = UiFactory.createTextViewWithColorAndSizeOnly(
				context, UiFactory.LIGHT_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_currency_name.text);
		gameCoinNameLayout.addView(captionText);

		gameCoinNameView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		// A width of 0 with weight 1 lets the value view take all width the caption leaves, and
		// RIGHT gravity pushes its text to the row's far edge.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		gameCoinNameView.setGravity(Gravity.RIGHT);

		layoutParams.weight = 1.0f;
		gameCoinNameLayout.addView(gameCoinNameView, layoutParams);

		/* 游戏币数量 */
		LinearLayout gameCoinAmountLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		content.addView(gameCoinAmountLayout);
		applyPadding(gameCoinAmountLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_currency_amount.text);
		gameCoinAmountLayout.addView(captionText);

		gameCoinAmountView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gameCoinAmountView.setGravity(Gravity.RIGHT);

		layoutParams.weight = 1.0f;
		gameCoinAmountLayout.addView(gameCoinAmountView, layoutParams);

		/* 万利通积分 */
		LinearLayout wltCreditsLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		content.addView(wltCreditsLayout);
		applyPadding(wltCreditsLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_wlt_credits.text);
		wltCreditsLayout.addView(captionText);

		wltCreditsView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wltCreditsView.setGravity(Gravity.RIGHT);

		layoutParams.weight = 1.0f;
		wltCreditsLayout.addView(wltCreditsView, layoutParams);

		/* 万利通用户名 */
		LinearLayout wltUsernameLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		content.addView(wltUsernameLayout);
		applyPadding(wltUsernameLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_wlt_username.text);
		wltUsernameLayout.addView(captionText);

		wltUsernameView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wltUsernameView.setGravity(Gravity.RIGHT);

		layoutParams.weight = 1.0f;
		wltUsernameLayout.addView(wltUsernameView, layoutParams);

		/* 兑换数量 */
		LinearLayout wltAmountLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		content.addView(wltAmountLayout);
		applyPadding(wltAmountLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_wlt_amount.text);
		wltAmountLayout.addView(captionText);

		amountInput = UiFactory.createEditText(context);
		// Twelve digits stay far below Long.MAX_VALUE, so getInputValue's Long.valueOf has room
		// for any value of that length.
		final int MAX_LEN = 12;
		UiFactory.limitInputLength(context, amountInput, MAX_LEN,
				StringResources.format(StringId.err_money_longth, MAX_LEN));
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Starts with a default of 5000 and puts the cursor after its 4 characters. The watcher is
		// attached after this setText, so this default does not trigger refreshFees;
		// setExchangeInfo prices it later.
		amountInput.setText("5000");
		amountInput.setSelection(4);
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int end) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the field (amount 0), recomputes both fee views
				// from the current text.
				refreshFees(getInputValue());
			}
		});

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0f;
		wltAmountLayout.addView(amountInput, layoutParams);

		/* 手续费 */
		LinearLayout feeLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg_bottom));
		content.addView(feeLayout);
		applyPadding(feeLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.exchange_fee.text);
		feeLayout.addView(captionText);

		feeView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		feeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		layoutParams.weight = 1.0f;
		feeLayout.addView(feeView, layoutParams);

		/* 总金额 */
		titleView = UiFactory.createTextViewWithColor(context, Color.GRAY);
		titleView.setBackgroundResource(ResourceIds
				.getResourceId(context, DrawableId.app_bg));

		content.addView(titleView);

		LinearLayout feeTotalLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.item_bg));
		content.addView(feeTotalLayout);
		applyPadding(feeTotalLayout);

		captionText = UiFactory
				.createTextViewWithColorAndSizeOnly(context, UiFactory.LIGHT_GRAY,
						UiFactory.TEXT_SIZE_MEDIUM);
		captionText.setText(StringId.total_fee.text);
		feeTotalLayout.addView(captionText);

		totalFeeView = UiFactory.createTextViewWithColor(context,
				UiFactory.ORANGE);

		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		totalFeeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		layoutParams.weight = 1.0f;
		feeTotalLayout.addView(totalFeeView, layoutParams);

		/* 间隔 */
		View space = new View(context);
		// Zero height with weight 1 lets this empty view absorb the leftover space, which pushes
		// the confirm row to the end of the content.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1f;
		content.addView(space, layoutParams);

		/* 下一步 */
		LinearLayout nextStepLayout = UiFactory.createRowLayout(context,
				ResourceIds.getResourceId(context,
						DrawableId.app_bg));
		Button nextStepButton = UiFactory.createOrangeButton(context);
		nextStepLayout.addView(nextStepButton);
		content.addView(nextStepLayout);
		nextStepButton.setText(StringId.exchange_sure.text);

		/* 设置按钮点击事件 */
		nextStepButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits whatever the field holds at click time, 0 when it is empty.
				submitListener.onSubmit(getInputValue());
			}
		});
	}

	private void refreshFees(long amount) {
		// Converts the amount before charging the fee. For example, amount 5000 with wltRate 100
		// and gameRate 1 gives 5000.0 / 100 * 1 = 50.0. Double.valueOf forces floating-point
		// division, so the int rate does not truncate the result.
		double baseAmount = Double.valueOf(amount) / wltRate * gameRate;
		double fee = feeRate * baseAmount;

		// With feeRate 0.02 the example gives a fee of 1.0. Both views are formatted through the
		// same exchange_fee_value pattern.
		feeView.setText(StringResources.format(StringId.exchange_fee_value,
				fee));
		// The total is the converted amount plus the fee, so the example shows 51.0.
		totalFeeView.setText(StringResources.format(
				StringId.exchange_fee_value, fee + baseAmount));
	}

	/**
	 * 设置兑换信息。
	 *
	 * @param gameExchangeInfo 兑换信息
	 */
	public final void setExchangeInfo(GameExchangeInfoResponse gameExchangeInfo) {
		gameCoinNameView.setText(gameExchangeInfo.getGameCoinName());
		gameCoinAmountView
				.setText(StringResources.format(StringId.amount,
						gameExchangeInfo.getGameCoinCount()));
		wltCreditsView.setText(StringResources.format(StringId.amount,
				gameExchangeInfo.getWanlitongPoint()));
		wltUsernameView.setText(GameUserManager.INSTANCE.getUser().getParterUserName());

		// The rates must be stored before the refreshFees call below, because that call reads
		// them.
		feeRate = gameExchangeInfo.getFeeRate();
		wltRate = gameExchangeInfo.getExchangeRate().tDChangeWLTRate;
		gameRate = gameExchangeInfo.getExchangeRate().tDChangeGameRate;
		// Prices whatever the field already holds (the 5000 default unless edited), because no
		// text change happens here to fire the watcher.
		refreshFees(getInputValue());
	}
}
