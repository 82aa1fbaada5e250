/*
 * Validates the SMS payment form on submit and hands it to the presenter. The checks run in order
 * and stop at the first failure: the phone number, then a selected pay type, then a positive fee
 * rate. Only when all pass is the SMS request sent; a fee rate of zero or below shows a toast and
 * closes the activity.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.view.View;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.ToastUtil;

final class SubmitClickListener implements View.OnClickListener {
	final SmsPayFormView formView;
	final Activity activity;

	SubmitClickListener(SmsPayFormView formView, Activity activity) {
		this.formView = formView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!RegisterView.isValidPhone(formView.phoneInput)) {
			// The dialog gets a null callback, so the user just dismisses it and the form stays
			// open.
			DialogUtil.showMessageDialog(activity,
					StringId.error_sms_pay_invalid_phone.text, null);
			return;
		}

		if (formView.payType == null) {
			DialogUtil.showMessageDialog(activity,
					StringId.error_sms_pay_right_phone.text, null);
			return;
		}

		if (formView.feeRate > 0) {
			// Sends the trimmed phone text, matching the form used by PhoneTextWatcher for the fee
			// lookup.
			formView.presenter.sendSms(formView.payType,
					DisplayUtil.getTrimmedText(formView.phoneInput),
					formView.selectedCharge, formView.feeRate);
		} else {
			ToastUtil.showToast(v.getContext(), "汇率异常");
			activity.finish();
		}
	}

}
