/*
 * Keeps the form's fee display in step with the phone field: after every edit, a valid phone
 * number triggers a fee refresh for the trimmed text, and anything else clears the display by
 * passing null.
 */
package com.pingan.gamecenter.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.pingan.jkframe.util.DisplayUtil;

final class PhoneTextWatcher implements TextWatcher {

	final SmsPayFormView formView;

	PhoneTextWatcher(SmsPayFormView formView) {
		this.formView = formView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the form's package-private fields directly, so it depends on phoneInput and
		// feeDisplay being set before the watcher is attached.
		if (RegisterView.isValidPhone(formView.phoneInput)) {
			String phone = DisplayUtil.getTrimmedText(formView.phoneInput);
			SmsPayFormView.refreshFees(formView, phone);
		} else {
			formView.feeDisplay.update(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
