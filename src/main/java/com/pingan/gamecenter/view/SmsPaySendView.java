/*
 * Builds the SMS payment step that tells the user which text to send to which number, and offers
 * two buttons. smsContent arrives as "body|address" and is split into smsBody and address. These
 * values fill the instruction text and, once the user confirms a dialog, an Intent that opens the
 * system messaging app with them prefilled. The "finished" button broadcasts
 * GAME_FINISH_ACTIVITY_ACTION and closes this activity. A hint below the buttons is chosen by
 * carrier type and shows amounts scaled by 1 - discount.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.activity.BaseActivity;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;

/**
 * 短信支付，发送短信
 */
@SuppressLint("ViewConstructor")
public final class SmsPaySendView extends BaseActivityView {
	String phone;
	private String smsContent;
	private long amount;
	private double discount;
	private SmsPayTabView.SmsPayType payType;
	/**
	 * Left null when smsContent is null or does not split into exactly two parts; the text and the
	 * SMS Intent then carry null.
	 */
	String smsBody;
	String address;

	public SmsPaySendView(Context context, String phone, String smsContent,
			long amount, double discount, SmsPayTabView.SmsPayType payType) {
		super(context);
		this.phone = phone;
		this.smsContent = smsContent;
		this.amount = amount;
		this.discount = discount;
		this.payType = payType;
		initView(context);
	}

	private void initView(final Context context) {
		// The constructor therefore requires a BaseActivity; any other context throws
		// ClassCastException here.
		final BaseActivity baseActivity = (BaseActivity) context;

		// 格式: 短信内容|发送号码
		if (smsContent != null) {
			// The pipe is escaped because split takes a regex, where a bare | means alternation.
			// For example, "A|B" gives body "A" and address "B". "A|B|C" has three parts and sets
			// neither. "A|" also sets neither, because split drops the trailing empty string and
			// leaves one part.
			String[] strs = smsContent.split("\\|");
			if (strs.length == 2) {
				smsBody = strs[0];
				address = strs[1];
			}
		}

		LinearLayout contentLayout = createContentLayout();

		TextView textView = UiFactory.createTextViewWithColorAndSize(context, Color.WHITE, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
		int padding = DisplayUtil.dpToPx(10f);
		textView.setPadding(padding, padding, padding, 0);
		textView.setText(Html.fromHtml(StringResources.format(
				StringId.sms_pay_send_submit, phone, smsBody, address,
				StringResources.format(StringId.money,
						StringUtil.formatYuan(amount)))));
		contentLayout.addView(textView);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.setMargins(padding, padding, padding, 0);

		btnLayout.setLayoutParams(btnLayoutParams);
		// With a weight sum of 2, the two weight-1 buttons split the width equally after the fixed
		// 8dp spacer.
		btnLayout.setWeightSum(2);

		// 发送短信按钮
		Button sendSmsBtn = new Button(context);
		LinearLayout.LayoutParams sendSmsLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		sendSmsBtn.setLayoutParams(sendSmsLayout);
		// Setting the weight after setLayoutParams still counts, because the button keeps this
		// same params object and is added to the row afterwards.
		sendSmsLayout.weight = 1f;

		sendSmsBtn.setBackgroundResource(ResourceIds.getResourceId(context,
				DrawableId.button_smspaysend_left_bg));
		sendSmsBtn.setText(StringId.send_sms.text);
		sendSmsBtn.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		sendSmsBtn.setTextColor(UiFactory.DARK_GRAY);

		btnLayout.addView(sendSmsBtn);
		sendSmsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent is started only after the user confirms; cancelling does nothing.
				DialogUtil.showTwoButtonDialog(baseActivity,
						Html.fromHtml(StringResources.format(
								StringId.send_sms_explaint, phone)),
						StringId.send_sms_ok.text, StringId.cancel.text,
						new DialogUtil.DialogCallback() {

							@Override
							public void onConfirm() {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.putExtra("address", address);
								i.putExtra("sms_body", smsBody);
								i.setType("vnd.android-dir/mms-sms");
								// NEW_TASK opens the messaging app in its own task instead of on
								// top of this activity's stack.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								baseActivity.startActivity(i);
							}

							@Override
							public void onCancel() {

							}
						});
			}
		});

		// 支付完成按钮
		View spaceView = new View(context);
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(8f), 0);
		btnLayout.addView(spaceView, spacerParams);

		Button payedBtn = new Button(context);
		LinearLayout.LayoutParams payLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		payedBtn.setLayoutParams(payLayout);
		payLayout.weight = 1f;

		payedBtn.setBackgroundResource(ResourceIds.getResourceId(context,
				DrawableId.button_smspaysend_right_bg));
		payedBtn.setText(StringId.sms_pay_finished.text);
		payedBtn.setTextColor(Color.WHITE);
		payedBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		payedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast goes out before finish so other screens listening for this action
				// can close as well.
				baseActivity.sendBroadcast(new Intent(
						GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION));
				baseActivity.finish();
			}
		});
		btnLayout.addView(payedBtn);

		contentLayout.addView(btnLayout);

		// 温馨提示
		TextView warmHintText = UiFactory.createTextViewWithColorAndSize(context, Color.WHITE, UiFactory.ORANGE, UiFactory.TEXT_SIZE_MEDIUM);
		warmHintText.setText(StringId.reminder.text);
		warmHintText.setPadding(padding, padding, padding, 0);
		contentLayout.addView(warmHintText, DisplayUtil.MATCH_WIDTH_WRAP_HEIGHT_PARAMS);

		// 提示内容
		TextView hintText = UiFactory.createTextViewWithColorAndSize(context, Color.WHITE, UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_MEDIUM);
		hintText.setPadding(padding, padding, padding, padding);
		contentLayout.addView(hintText, DisplayUtil.MATCH_WIDTH_WRAP_HEIGHT_PARAMS);

		// Each figure is multiplied by 1 - discount; with discount 0.2 the values are 0.8, 1.6 and
		// 4.0. The UNICOM text gets only the first two, and any other or null type leaves the hint
		// empty.
		double real = 1 - discount;
		if (payType == SmsPayTabView.SmsPayType.MOBILE) {
			hintText.setText(Html.fromHtml(StringResources.format(
					StringId.send_sms_yd_introducet, 1 * real, 2 * real, 5 * real)));
		} else if (payType == SmsPayTabView.SmsPayType.TELECOM) {
			hintText.setText(Html.fromHtml(StringResources.format(
					StringId.send_sms_dx_introducet, 1 * real, 2 * real, 5 * real)));
		} else if (payType == SmsPayTabView.SmsPayType.UNICOM) {
			hintText.setText(Html.fromHtml(StringResources.format(
					StringId.send_sms_lt_introducet, 1 * real, 2 * real)));
		} else {
			hintText.setText("");
		}
	}
}
