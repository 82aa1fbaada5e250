/*
 * A horizontal bar of three equal-width carrier tabs in which exactly one tab is selected at a
 * time. Each button's click handler sets selectedType and then calls updateTabStyles.
 * updateTabStyles gives the selected tab the orange text and selected background, greys the other
 * two, and then notifies the optional listener. Mobile is selected when the view is built.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;

/**
 * 短信支付运营商选项卡
 */
public class SmsPayTabView extends LinearLayout {

	/**
	 * Stored by the setter below; notified whenever the tab styles are updated for a selection.
	 */
	private OnTabChangedListener tabChangedListener;

	private Button mobileButton;
	private Button telecomButton;
	private Button unicomButton;
	/**
	 * Always one of the three enum values; it starts as MOBILE and changes only through the click
	 * handlers.
	 */
	private SmsPayType selectedType;

	private SmsPayTabView(Context context) {
		super(context);

		initViews();
	}

	public SmsPayTabView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private static Button createTabButton(Context context) {
		Button button = new Button(context);
		button.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
		return button;
	}

	/**
	 * Each tab gets weight 1 out of the weight sum of 3, so each of the three buttons takes one
	 * third of the bar's width.
	 */
	private static LinearLayout.LayoutParams createTabLayoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.weight = 1;
		return layoutParams;
	}

	private void initViews() {
		Context context = getContext();
		setWeightSum(3f);
		setOrientation(HORIZONTAL);

		mobileButton = createTabButton(context);
		mobileButton.setText(StringId.sms_pay_type_yd.text);

		telecomButton = createTabButton(context);
		telecomButton.setText(StringId.sms_pay_type_dx.text);

		unicomButton = createTabButton(context);
		unicomButton.setText(StringId.sms_pay_type_lt.text);

		addView(mobileButton, createTabLayoutParams());
		addView(telecomButton, createTabLayoutParams());
		addView(unicomButton, createTabLayoutParams());

		// init selected type
		selectedType = SmsPayType.MOBILE;

		mobileButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so the listener fires
				// only when the selection actually changes.
				if (selectedType != SmsPayType.MOBILE) {
					selectedType = SmsPayType.MOBILE;
					updateTabStyles();
				}
			}
		});

		telecomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedType != SmsPayType.TELECOM) {
					selectedType = SmsPayType.TELECOM;
					updateTabStyles();
				}
			}
		});

		unicomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedType != SmsPayType.UNICOM) {
					selectedType = SmsPayType.UNICOM;
					updateTabStyles();
				}
			}
		});

		// Applies the initial MOBILE styling. No listener can be set yet during construction, so
		// this call does not notify anyone.
		updateTabStyles();
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.tabChangedListener = listener;
	}

	/**
	 * Repaints all three buttons on each call rather than only the two that changed, so the styles
	 * stay consistent whatever the previous selection was.
	 */
	private void updateTabStyles() {
		Context context = getContext();

		if (selectedType == SmsPayType.MOBILE) {
			mobileButton.setTextColor(UiFactory.ORANGE);
			mobileButton.setBackgroundResource(ResourceIds
					.getResourceId(context,
							DrawableId.tab_selected));

			telecomButton.setTextColor(Color.GRAY);
			telecomButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));

			unicomButton.setTextColor(Color.GRAY);
			unicomButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));
		} else if (selectedType == SmsPayType.TELECOM) {
			telecomButton.setTextColor(UiFactory.ORANGE);
			telecomButton.setBackgroundResource(ResourceIds
					.getResourceId(context,
							DrawableId.tab_selected));

			unicomButton.setTextColor(Color.GRAY);
			unicomButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));

			mobileButton.setTextColor(Color.GRAY);
			mobileButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));
		} else if (selectedType == SmsPayType.UNICOM) {
			unicomButton.setTextColor(UiFactory.ORANGE);
			unicomButton.setBackgroundResource(ResourceIds
					.getResourceId(context,
							DrawableId.tab_selected));

			telecomButton.setTextColor(Color.GRAY);
			telecomButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));

			mobileButton.setTextColor(Color.GRAY);
			mobileButton.setBackgroundResource(ResourceIds
					.getResourceId(context, DrawableId.tab_normal));
		}

		// The callback carries no arguments, and it runs after the restyling so the buttons
		// already show the new selection.
		if (tabChangedListener != null) {
			tabChangedListener.onTabChanged();
		}
	}

	/**
	 * Tab资源选项变更监听器。
	 */
	public interface OnTabChangedListener {

		void onTabChanged();

	}

	/**
	 * The declaration order (MOBILE, UNICOM, TELECOM) differs from the on-screen order (mobile,
	 * telecom, unicom), so an ordinal does not match a tab's position.
	 */
	public static enum SmsPayType {

		MOBILE, UNICOM, TELECOM;

	}
}
