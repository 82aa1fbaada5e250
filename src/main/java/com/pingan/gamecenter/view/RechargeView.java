/*
 * Builds a recharge form where the user enters a whole amount and taps a button that passes the
 * amount to an AmountListener. The constructor adds three things to the content layout: an amount
 * row (label, digit input capped at six characters, unit label), a gray rate line, and the submit
 * button. A click parses the trimmed input. A positive value is passed on as the raw string;
 * anything else shows an error toast. The input starts filled with 20, with the cursor after it.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.TextFieldEnabler;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 充值view
 */
@SuppressLint("ViewConstructor")
public final class RechargeView extends BaseActivityView{
	
	/**
	 * Receives the amount string on a valid submit. It is read when the button is clicked, not
	 * when the handler is created.
	 */
	AmountListener listener;
	/**
	 * Public so hosting code can change the rate or hint text under the amount row. It shows rate
	 * 1 until replaced.
	 */
	public TextView rateView;
	
	public RechargeView(final Context context,AmountListener listener) {
		super(context);
		this.listener=listener;
		LinearLayout contentView = createContentLayout();
		//充值金额
		LinearLayout moneyLayout = UiFactory.createRowLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg_bottom));
		contentView.addView(moneyLayout);
		TextView moneyTitle = UiFactory.createTextView(context);
		moneyTitle.setText(StringId.recharge_amount.text);
		moneyLayout.addView(moneyTitle);
		final EditText moneyInput = UiFactory.createEditText(context);
		moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		moneyInput.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
		moneyInput.setTextColor(UiFactory.ORANGE);
		// Width 0 with weight 1 lets the input take all the row width left after the title and the
		// unit label.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight=1;
		moneyLayout.addView(moneyInput,layoutParams);
		int padding=DisplayUtil.dpToPx(5);
		moneyInput.setPadding(padding, padding, padding, padding);
		moneyInput.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.edittext_bg));
		//金额单位
		TextView moneyTv= UiFactory.createTitleTextView(context, DisplayUtil.dpToPx(20));
		moneyTv.setText(StringResources.format(StringId.money, ""));
		moneyLayout.addView(moneyTv);
		//充值兑换比例/其他提示文字
		rateView = UiFactory.createGrayTextView(context);
		rateView.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.item_bg));
		//这里设一个默认的
		rateView.setText(StringResources.format(StringId.rate, 1));
		rateView.setGravity(Gravity.CENTER_HORIZONTAL);
		rateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView.addView(rateView);
		//充值按钮
		Button rechargeButton = UiFactory.createOrangeButton(context);
		rechargeButton.setText(StringId.recharge_by_alipay.text);
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty string or any other unparsable text makes valueOf throw. The catch
				// swallows it, so i stays 0 and the toast is shown. For example, "0020" parses to
				// 20 and "0020" itself, not "20", is submitted, while "000" parses to 0 and is
				// rejected.
				final String moneyStr=DisplayUtil.getTrimmedText(moneyInput);
				int i=0;
				try{
					i=Integer.valueOf(moneyStr);
				}catch (Exception e) {
				}
				if(i>0){
					RechargeView.this.listener.onAmountSubmit(moneyStr);
				}
				else{
					ToastUtil.showToast(context, StringId.err_amount.text);
				}
			}
		});

		contentView.addView(rechargeButton);
		// The watcher on the input reports text changes to buttonEnabler, which is built around
		// rechargeButton. totalCount is raised once, after the watcher is attached, for this
		// single watched field.
		TextFieldEnabler buttonEnabler = new TextFieldEnabler(rechargeButton);
		moneyInput.addTextChangedListener(buttonEnabler.new TextChangeWatcher());
		buttonEnabler.totalCount++;
		// Caps the amount at six characters and formats the error text with the same limit, so
		// both 6s must change together.
		UiFactory.limitInputLength(context, moneyInput, 6, StringResources.format(StringId.err_money_longth, 6));
		
		// Selection index 2 is the length of "20", which puts the cursor at its end. It must track
		// the default, because setSelection past the text length throws IndexOutOfBoundsException.
		moneyInput.setText(20+"");
		moneyInput.setSelection(2);
	}
	/**
	 * 设置兑换比例
	 */
	private void setRate(int rate){
		// Formats the given rate into the rate string, e.g. 10 replaces the default 1 set by the
		// constructor.
		rateView.setText(StringResources.format(StringId.rate, rate));
	}
	
	/**
	 * Callback for a submitted amount: the trimmed text as typed, already parsed as a positive
	 * int.
	 */
	public interface AmountListener{
		public void onAmountSubmit(String amount);
	}
	
	/**
	 * Builds the same widget tree as the constructor, step for step, and reassigns rateView.
	 */
	private void initView(final Context context) {
		LinearLayout contentView = createContentLayout();
		//充值金额
		LinearLayout moneyLayout = UiFactory.createRowLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg_bottom));
		contentView.addView(moneyLayout);
		TextView moneyTitle = UiFactory.createTextView(context);
		moneyTitle.setText(StringId.recharge_amount.text);
		moneyLayout.addView(moneyTitle);
		final EditText moneyInput = UiFactory.createEditText(context);
		moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		moneyInput.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
		moneyInput.setTextColor(UiFactory.ORANGE);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight=1;
		moneyLayout.addView(moneyInput,layoutParams);
		int padding=DisplayUtil.dpToPx(5);
		moneyInput.setPadding(padding, padding, padding, padding);
		moneyInput.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.edittext_bg));
		//金额单位
		TextView moneyTv= UiFactory.createTitleTextView(context, DisplayUtil.dpToPx(20));
		moneyTv.setText(StringResources.format(StringId.money, ""));
		moneyLayout.addView(moneyTv);
		//充值兑换比例/其他提示文字
		rateView = UiFactory.createGrayTextView(context);
		rateView.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.item_bg));
		//这里设一个默认的
		rateView.setText(StringResources.format(StringId.rate, 1));
		rateView.setGravity(Gravity.CENTER_HORIZONTAL);
		rateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView.addView(rateView);
		//充值按钮
		Button rechargeButton = UiFactory.createOrangeButton(context);
		rechargeButton.setText(StringId.recharge_by_alipay.text);
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String moneyStr=DisplayUtil.getTrimmedText(moneyInput);
				int i=0;
				try{
					i=Integer.valueOf(moneyStr);
				}catch (Exception e) {
				}
				if(i>0){
					listener.onAmountSubmit(moneyStr);
				}
				else{
					ToastUtil.showToast(context, StringId.err_amount.text);
				}
			}
		});

		contentView.addView(rechargeButton);
		TextFieldEnabler buttonEnabler = new TextFieldEnabler(rechargeButton);
		moneyInput.addTextChangedListener(buttonEnabler.new TextChangeWatcher());
		buttonEnabler.totalCount++;
		UiFactory.limitInputLength(context, moneyInput, 6, StringResources.format(StringId.err_money_longth, 6));
		
		moneyInput.setText(20+"");
		moneyInput.setSelection(2);
	}
	
}
