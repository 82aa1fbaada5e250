/*
 * Builds the SMS top-up form and holds its state: the phone number's carrier, the chosen charge in
 * cents and the fee rate. A charge button, the phone watcher, or setFeeRate followed by refresh
 * changes that state. refresh and FeeDisplay.update redraw the texts from it. The package-level
 * fields and the static refreshFees are open to the helpers that receive this view. Submits reach
 * the activity through Presenter and PaymentSubmitListener.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.activity.SmsPaySendActivity;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;

/**
 * 短信充值表单：手机号、话费面额、订单金额和提交按钮
 */
@SuppressLint("ViewConstructor")
public final class SmsPayFormView extends BaseActivityView {

	/**
	 * Called with the detected carrier, the trimmed phone number, the charge in cents and the fee
	 * rate once SubmitClickListener's checks pass.
	 */
	public interface PaymentSubmitListener {
		void onPaymentSubmit(SmsPayTabView.SmsPayType payType, String phone, long charge, double rate);
	}

	/**
	 * Called whenever a valid phone number is entered, with its carrier, or null when unknown.
	 */
	public interface PayTypeChangeListener {
		void onPayTypeChanged(SmsPayTabView.SmsPayType payType);
	}

	/** 话费面额（分） */
	private static final long[] CHARGES = { 100, 200, 500, 1500, 3000 };

	/**
	 * Package-visible so helpers given this view can read the number. refresh checks it with
	 * RegisterView.isValidPhone.
	 */
	EditText phoneInput;
	/** 手机号所属运营商，未知时为null */
	SmsPayTabView.SmsPayType payType;
	/** 所选话费面额（分） */
	long selectedCharge;
	/**
	 * The fraction of the charge kept as a fee; 0.1 would keep 10 percent. It is 0 until
	 * setFeeRate is called, and at 0 the order value equals the charge.
	 */
	double feeRate;
	/**
	 * Built in the constructor before the final selectCharge call, because refresh uses it.
	 */
	final FeeDisplay feeDisplay;
	/**
	 * Routes a submit to submitListener; its sendSms passes the arguments on unchanged.
	 */
	final Presenter presenter = new Presenter();

	private final PaymentSubmitListener submitListener;
	private final PayTypeChangeListener payTypeChangeListener;
	/**
	 * Holds one button per CHARGES entry at the same index. selectCharge restyles all of them on
	 * every selection.
	 */
	private final Button[] chargeButtons = new Button[CHARGES.length];
	private TextView chargeExplainView;

	public SmsPayFormView(Activity activity, PaymentSubmitListener submitListener,
			PayTypeChangeListener payTypeChangeListener, String amount) {
		super(activity);
		this.submitListener = submitListener;
		this.payTypeChangeListener = payTypeChangeListener;
		LinearLayout contentLayout = createContentLayout();

		/* 手机号 */
		LinearLayout phoneRow = UiFactory.createRowLayout(activity,
				ResourceIds.getResourceId(activity, DrawableId.telephone_number_bg));
		applyPadding(phoneRow);
		contentLayout.addView(phoneRow);
		ImageView phoneIcon = new ImageView(activity);
		phoneIcon.setImageResource(ResourceIds.getResourceId(activity, DrawableId.telephone_number_icon));
		phoneRow.addView(phoneIcon);
		TextView phoneTitle = UiFactory.createTextView(activity);
		phoneTitle.setText(StringId.telephone_number.text);
		phoneRow.addView(phoneTitle);
		phoneInput = UiFactory.createEditText(activity);
		phoneInput.setHint(StringId.input_phone_number.text);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneRow.addView(phoneInput);
		// The watcher is given the whole view, not just the field, so it can reach the view's
		// state.
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

		/* 面额说明 */
		TextView explainText = UiFactory.createTextViewWithColor(activity, UiFactory.ORANGE);
		explainText.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.sms_pay_explaint));
		applyPadding(explainText);
		explainText.setText(StringId.sms_pay_explaint.text);
		contentLayout.addView(explainText, DisplayUtil.MATCH_WIDTH_WRAP_HEIGHT_PARAMS);

		TextView chargeTitle = UiFactory.createGrayTextView(activity);
		applyPadding(chargeTitle);
		chargeTitle.setText(StringId.take_out_telephone_charge.text);
		contentLayout.addView(chargeTitle);

		/* 话费面额 */
		LinearLayout chargeRow = new LinearLayout(activity);
		chargeRow.setOrientation(LinearLayout.HORIZONTAL);
		applyPadding(chargeRow);
		contentLayout.addView(chargeRow, DisplayUtil.MATCH_WIDTH_WRAP_HEIGHT_PARAMS);
		// Stays at the first charge when the amount extra matches no label or is null, because
		// equals(null) is false.
		int selected = 0;
		for (int i = 0; i < CHARGES.length; i++) {
			// Integer division of cents by StringUtil.CENTS_PER_YUAN. It is exact only while every
			// charge is a whole number of yuan. The resulting text must equal the amount extra
			// exactly for preselection, so "15.00" would not match a "15" label.
			String yuan = String.valueOf(CHARGES[i] / StringUtil.CENTS_PER_YUAN);
			chargeButtons[i] = UiFactory.createChargeButton(activity, yuan + StringId.rmb_unit.text);
			// Copied into a final local so that each listener keeps its own index.
			final int index = i;
			chargeButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCharge(index);
				}
			});
			chargeRow.addView(chargeButtons[i]);
			// The amount extra, in yuan, picks the charge shown first.
			if (yuan.equals(amount)) {
				selected = i;
			}
		}

		chargeExplainView = UiFactory.createGrayTextView(activity);
		applyPadding(chargeExplainView);
		contentLayout.addView(chargeExplainView);

		/* 订单金额和提交 */
		LinearLayout submitRow = new LinearLayout(activity);
		submitRow.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(submitRow, DisplayUtil.MATCH_WIDTH_WRAP_HEIGHT_PARAMS);
		feeDisplay = new FeeDisplay(activity);
		// A zero width with weight 1 lets the fee box take all the width the submit button leaves.
		LinearLayout.LayoutParams feeParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		feeParams.weight = 1;
		submitRow.addView(feeDisplay.layout, feeParams);
		Button submitButton = new Button(activity);
		submitButton.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.sms_pay_submit_right_bg));
		submitButton.setTextColor(UiFactory.WHITE);
		submitButton.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
		submitButton.setText(StringId.submit_order.text);
		// The listener gets both this view and the activity. It reads the form's state and submits
		// through presenter.
		submitButton.setOnClickListener(new SubmitClickListener(this, activity));
		submitRow.addView(submitButton);

		// Must run last, because refresh dereferences chargeExplainView, feeDisplay and
		// phoneInput, which are created above. Calling it earlier would throw a
		// NullPointerException.
		selectCharge(selected);
	}

	/**
	 * Stores the charge in cents and restyles every button so only the one at index looks
	 * selected. It then redraws both texts through refresh.
	 */
	private void selectCharge(int index) {
		selectedCharge = CHARGES[index];
		for (int i = 0; i < chargeButtons.length; i++) {
			chargeButtons[i].setBackgroundResource(ResourceIds.getResourceId(getContext(),
					i == index ? DrawableId.botton_charge_selected : DrawableId.botton_charge_normal));
			chargeButtons[i].setTextColor(i == index ? UiFactory.ORANGE : UiFactory.TEXT_GRAY);
		}
		refresh();
	}

	/** 扣除通道服务费后到账的金额（分） */
	private long getOrderValue() {
		// Example: a 1500-cent charge at feeRate 0.1 gives Math.round(1350.0) = 1350 cents.
		// Math.round returns a long and rounds half-cents up.
		return Math.round(selectedCharge * (1 - feeRate));
	}

	private static String yuan(long cents) {
		// Formats cents with StringUtil.formatYuan and wraps the result in the money string.
		return StringResources.format(StringId.money, StringUtil.formatYuan(cents));
	}

	/**
	 * Only stores the rate. Call refresh afterwards, or the amounts on screen keep using the old
	 * rate.
	 */
	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}

	/**
	 * Redraws the texts that depend on the selected charge and the rate.
	 */
	public void refresh() {
		// The format result is parsed as HTML, so the string resource may carry markup. It shows
		// the charge and the value left after the fee.
		chargeExplainView.setText(Html.fromHtml(StringResources.format(
				StringId.take_out_telephone_charge_explaint, yuan(selectedCharge), yuan(getOrderValue()))));
		// Clears the fee box unless the current number is valid, so an old carrier isn't shown
		// while the number is only partly typed.
		feeDisplay.update(RegisterView.isValidPhone(phoneInput) ? payType : null);
	}

	/**
	 * Detects the carrier of a valid phone number, reports it and shows the order amount for it.
	 */
	static void refreshFees(SmsPayFormView formView, String phone) {
		// Stores the carrier first, so the listener and the fee box see the same value. Unlike
		// refresh, it neither redraws chargeExplainView nor checks the number.
		// payTypeChangeListener is not null-checked, so the constructor must receive one.
		formView.payType = SmsPaySendActivity.detectPayType(phone);
		// The listener may receive null when the carrier is unknown.
		formView.payTypeChangeListener.onPayTypeChanged(formView.payType);
		formView.feeDisplay.update(formView.payType);
	}

	/**
	 * 订单金额显示：carrier null clears it.
	 */
	final class FeeDisplay {
		final LinearLayout layout;
		private final TextView costView;
		private final TextView costExplainView;

		FeeDisplay(Activity activity) {
			layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.sms_pay_submit_left_bg));
			applyPadding(layout);
			costView = UiFactory.createTextViewWithColor(activity, UiFactory.ORANGE);
			layout.addView(costView);
			costExplainView = UiFactory.createGrayTextView(activity);
			layout.addView(costExplainView);
		}

		/**
		 * Only null versus non-null matters here; which carrier it is doesn't change the amounts.
		 */
		void update(SmsPayTabView.SmsPayType payType) {
			if (payType == null) {
				costView.setText("");
				costExplainView.setText("");
			} else {
				// Example: a 500-cent charge at rate 0.02 gives value 490. The explain text then
				// shows 500 charged and 10 kept, both formatted by formatYuan.
				long value = getOrderValue();
				costView.setText(StringResources.format(StringId.order_cost, StringUtil.formatYuan(value)));
				costExplainView.setText(StringResources.format(StringId.order_cost_explaint,
						StringUtil.formatYuan(selectedCharge), StringUtil.formatYuan(selectedCharge - value)));
			}
		}
	}

	/**
	 * An inner class, so it reaches the private submitListener of this view.
	 */
	final class Presenter {
		void sendSms(SmsPayTabView.SmsPayType payType, String phone, long charge, double rate) {
			submitListener.onPaymentSubmit(payType, phone, charge, rate);
		}
	}
}
