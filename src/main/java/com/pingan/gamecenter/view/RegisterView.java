/*
 * Builds a phone registration form and runs the SMS verification step before passing the filled
 * form to a RegisterListener. The constructor adds rows for phone, SMS code with a get-code
 * button, password and confirmation, then an agreement checkbox with a clickable rule link, and
 * the register button. The get-code button first asks the server whether the phone is already
 * registered and only then requests an SMS. While it waits, setSmsButtonEnable(false) greys the
 * button and starts smsTimer; a failure or the timer's end re-enables it. The register button
 * checks the fields in a fixed order and calls the listener only if every check passes.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.activity.RegistrationRuleActivity;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserResponse;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.StringUtil.PasswordReturnCode;
import com.pingan.jkframe.util.TimeConstants;

import java.io.IOException;

@SuppressLint("ViewConstructor")
public final class RegisterView extends BaseActivityView {

	/**
	 * Receives the trimmed phone, password and SMS code once every check in the register click
	 * handler has passed.
	 */
	public interface RegisterListener {
		public void onRegister(String phone, String password, String smsCode);
	}

	/**
	 * Makes the tail of the agreement text clickable, opening the registration rules screen.
	 */
	private final class RegistrationRuleSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			// Relies on getContext() being an Activity; the constructor receives a
			// BaseGameActivity.
			RegistrationRuleActivity.startRegistrationRule((Activity) getContext());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(UiFactory.ORANGE);
			// With no underline, the color is the only link cue. It matches the
			// ForegroundColorSpan laid over the same range.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Public so the host can read or preset the agreement. It starts checked, and the register
	 * click refuses to go on while it is unchecked.
	 */
	public CheckBox agreeCheckBox;

	/**
	 * Read at click time by isValidPhone and both request callbacks, so the current text is always
	 * the one sent.
	 */
	EditText phoneInput;

	/**
	 * Shared by the click handler, smsTimer and setSmsButtonEnable. It must be assigned before any
	 * tick or enable call, because those write to it directly.
	 */
	private Button smsButton;

	/**
	 * Null until setOnRegistrationClickListener is called. Until then, a register click that
	 * passes every check does nothing.
	 */
	RegisterListener registerListener;

	/**
	 * Java runs the smsTimer field initializer after super(activity) and before this body, so the
	 * timer exists before any listener below can fire.
	 */
	public RegisterView(BaseGameActivity activity) {
		super(activity);
		
		LinearLayout contentLayout = createContentLayout();
		final EditText smsInput;
		{
			LinearLayout phoneLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(phoneLayout);
			
			TextView phoneTitle = UiFactory.createTextView(activity);
			phoneTitle.setText(StringId.phone_number.text);
			phoneLayout.addView(phoneTitle);
			
			phoneInput = UiFactory.createEditText(activity);
			phoneInput.setHint(StringId.input_phone_number.text);
			phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneLayout.addView(phoneInput);
		}

		{
			LinearLayout smsLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(smsLayout);
			
			TextView smsLabel = UiFactory.createTextView(activity);
			smsLabel.setText(StringId.sms_validate_code.text);
			smsLayout.addView(smsLabel);
			
			smsInput = UiFactory.createEditTextWithSize(activity, 0, LinearLayout.LayoutParams.FILL_PARENT);
			smsInput.setHint(StringId.input_sms_validate_code.text);
			// Width 0 from the factory plus weight 1 here make the code input fill whatever the
			// label and the button leave in the row.
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DisplayUtil.MATCH_PARENT_PARAMS);
			layoutParams.weight=1;
			smsLayout.addView(smsInput, layoutParams);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// buttonParams goes to both the factory and addView. The 5 dp side margins keep the
			// button apart from the code input and the row edge.
			buttonParams.leftMargin = buttonParams.rightMargin = DisplayUtil.dpToPx(5);
			smsButton = UiFactory.createButton(activity, buttonParams);
			smsLayout.addView(smsButton, buttonParams);
			smsButton.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.button_bg));
			smsButton.setText(StringId.get_sms_validate_code.text);
			smsButton.setTextColor(UiFactory.ORANGE);
			smsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An invalid phone stops here with a dialog, so no request is sent and the
					// button stays enabled.
					if (!isValidPhone(phoneInput)) {
						DialogUtil.showMessageDialog(activity, StringId.error_invalid_phone.text, null);
					} else {
						// First request: the check-user query for the trimmed phone. The cast to
						// WanLiTongCheckUserResponse holds only because this handler is paired
						// with that request. Non-success outcomes fall to ApiErrorHandler's
						// default handling and leave the button enabled.
						RequestManager.INSTANCE.startRequest(new ApiErrorHandler(activity) {
							public void onSuccess(Request request, Response response) {
								if (((WanLiTongCheckUserResponse) response).isRegisted()) {
									DialogUtil.showMessageDialog(activity, StringId.registered_phone.text, null);
								} else {
									// Disabling before the SMS request starts the countdown and
									// blocks repeat taps while the request is in flight. Each
									// failure path below calls setSmsButtonEnable(true) to undo
									// it.
									setSmsButtonEnable(false);
									RequestManager.INSTANCE.startRequest(new ApiErrorHandler(activity) {
										// The base handler runs first, then the button is
										// re-enabled, which also cancels the countdown.
										public void onNetworkError(Request request, IOException e) {
											super.onNetworkError(request, e);
											setSmsButtonEnable(true);
										};

										@Override
										public void onSuccess(Request request, Response response) {
											// A sent SMS leaves the button disabled until smsTimer
											// finishes. A refused send re-enables it at once so
											// the user can retry.
											if (((WanLiTongRegistrationSmsResponse) response).isSend()) {
												DialogUtil.showMessageDialog(activity, StringId.sms_sending.text, null);
											} else {
												DialogUtil.showMessageDialog(activity, StringId.sms_send_error.text, null);
												setSmsButtonEnable(true);
											}
										}
									}, new WanLiTongRegistrationSmsRequest(DisplayUtil.getTrimmedText(phoneInput)));
								}
							}
						}, WanLiTongCheckUserRequest.phoneNumber(DisplayUtil.getTrimmedText(phoneInput)));
					}
				}
			});
		}

		{
			LinearLayout passwordLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(passwordLayout);
			
			TextView mPasswordTitle = UiFactory.createTextView(activity);
			mPasswordTitle.setText(StringId.password.text);
			passwordLayout.addView(mPasswordTitle);
			
			final EditText passwordInput = UiFactory.createEditText(activity);
			passwordInput.setHint(StringId.input_password.text);
			// Combining TYPE_CLASS_TEXT with the password variation masks the input. The
			// confirmation field below uses the same flags.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordLayout.addView(passwordInput);

			LinearLayout passwordAgainLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(passwordAgainLayout);
			
			TextView passwordAgainTitle = UiFactory.createTextView(activity);
			passwordAgainTitle.setText(StringId.password_confirm.text);
			passwordAgainLayout.addView(passwordAgainTitle);
			
			final EditText passwordAgainInput = UiFactory.createEditText(activity);
			passwordAgainInput.setHint(StringId.input_password_again.text);
			passwordAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordAgainLayout.addView(passwordAgainInput);
			
			LinearLayout agreementLayout = new LinearLayout(activity);
			agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
			agreementLayout.setGravity(Gravity.BOTTOM);
			contentLayout.addView(agreementLayout);
			
			agreeCheckBox = UiFactory.createCheckBox(activity);
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			boxParams.leftMargin=DisplayUtil.dpToPx(2);
			// Starting checked means the agreement check passes unless the user unticks the box.
			agreeCheckBox.setChecked(true);
			agreementLayout.addView(agreeCheckBox, boxParams);
			
			// 从第7个字符起为可点击的规则链接
			SpannableStringBuilder agreementText = new SpannableStringBuilder(StringId.wanlitong_rule_tips.text);
			// setSpan throws IndexOutOfBoundsException if the rule text is shorter than 7
			// characters, so the string must keep at least that prefix. SPAN_EXCLUSIVE_INCLUSIVE
			// also extends both spans over text inserted at the end.
			agreementText.setSpan(new ForegroundColorSpan(UiFactory.ORANGE), 7, agreementText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			agreementText.setSpan(new RegistrationRuleSpan(), 7, agreementText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			
			TextView agreementDescription = UiFactory.createGrayTextView(activity);
			agreementDescription.setText(agreementText);
			// LinkMovementMethod routes touches on the text to RegistrationRuleSpan. Without it,
			// the tail would be colored but not clickable.
			agreementDescription.setMovementMethod(LinkMovementMethod.getInstance());
			agreementLayout.addView(agreementDescription);
			
			Button registerButton = UiFactory.createOrangeButton(activity);
			registerButton.setText(StringId.register.text);
			registerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the first failing check is reported, in this order: phone format, empty
					// SMS code, empty password, empty confirmation, mismatched passwords, unticked
					// agreement.
					if (!isValidPhone(phoneInput)) {
						DialogUtil.showMessageDialog(activity, StringId.error_invalid_phone.text, null);
					} else if (DisplayUtil.isTextEmpty(smsInput)) {
						DialogUtil.showMessageDialog(activity, StringId.input_sms_validate_code.text, null);
					} else if (DisplayUtil.isTextEmpty(passwordInput)) {
						DialogUtil.showMessageDialog(activity, StringId.input_password.text, null);
					} else if (DisplayUtil.isTextEmpty(passwordAgainInput)) {
						DialogUtil.showMessageDialog(activity, StringId.confirm_password.text, null);
					} else if (!DisplayUtil.isTextEqual(passwordInput, passwordAgainInput)) {
						DialogUtil.showMessageDialog(activity, StringId.confirm_password_error.text, null);
					} else if (!agreeCheckBox.isChecked()) {
						DialogUtil.showMessageDialog(activity, StringId.read_wanlitong_rule.text, null);
					} else {
						String phone = DisplayUtil.getTrimmedText(phoneInput);
						String password = DisplayUtil.getTrimmedText(passwordInput);

						// A password that passed the empty and match checks can still be rejected
						// here. checkPassword also receives the phone, and any code other than OK
						// has its message shown instead of registering.
						PasswordReturnCode code = StringUtil.checkPassword(phone, password);
						if (code == PasswordReturnCode.OK) {
							if (registerListener != null) {
								registerListener.onRegister(phone, password, DisplayUtil.getTrimmedText(smsInput));
							}
						} else {
							DialogUtil.showMessageDialog(activity, code.getMessage(), null);
						}
					}
				}
			});
			contentLayout.addView(registerButton);
		
		}
	}

	/**
	 * Counts down a minute in one-second ticks, writing the remaining whole seconds into
	 * smsButton. For example, 45300 ms left shows 45 because of integer division. onFinish
	 * re-enables the button and restores its label.
	 */
	private CountDownTimer smsTimer = new CountDownTimer(TimeConstants.MILLIS_PER_MINUTE, TimeConstants.MILLIS_PER_SECOND) {
		public void onTick(long millisUntilFinished) {
			smsButton.setText(StringResources.format(StringId.count_down, millisUntilFinished / TimeConstants.MILLIS_PER_SECOND));
		}

		public void onFinish() {
			setSmsButtonEnable(true);
		}
	};

	private void checkAgreement() {
		// Only resets the agreement box to checked; the other fields are untouched.
		agreeCheckBox.setChecked(true);
	}

	/**
	 * Builds the same widget tree as the constructor, step for step, and reassigns phoneInput,
	 * smsButton and agreeCheckBox. After it runs, setSmsButtonEnable, smsTimer and checkAgreement
	 * act on the widgets made here.
	 */
	private void buildContent(final BaseGameActivity activity) {
		LinearLayout contentLayout = createContentLayout();
		final EditText smsInput;
		{
			LinearLayout phoneLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(phoneLayout);
			
			TextView phoneTitle = UiFactory.createTextView(activity);
			phoneTitle.setText(StringId.phone_number.text);
			phoneLayout.addView(phoneTitle);
			
			phoneInput = UiFactory.createEditText(activity);
			phoneInput.setHint(StringId.input_phone_number.text);
			phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneLayout.addView(phoneInput);
		}

		{
			LinearLayout smsLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(smsLayout);
			
			TextView smsLabel = UiFactory.createTextView(activity);
			smsLabel.setText(StringId.sms_validate_code.text);
			smsLayout.addView(smsLabel);
			
			smsInput = UiFactory.createEditTextWithSize(activity, 0, LinearLayout.LayoutParams.FILL_PARENT);
			smsInput.setHint(StringId.input_sms_validate_code.text);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DisplayUtil.MATCH_PARENT_PARAMS);
			layoutParams.weight=1;
			smsLayout.addView(smsInput, layoutParams);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.leftMargin = buttonParams.rightMargin = DisplayUtil.dpToPx(5);
			smsButton = UiFactory.createButton(activity, buttonParams);
			smsLayout.addView(smsButton, buttonParams);
			smsButton.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.button_bg));
			smsButton.setText(StringId.get_sms_validate_code.text);
			smsButton.setTextColor(UiFactory.ORANGE);
			smsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!isValidPhone(phoneInput)) {
						DialogUtil.showMessageDialog(activity, StringId.error_invalid_phone.text, null);
					} else {
						RequestManager.INSTANCE.startRequest(new ApiErrorHandler(activity) {
							public void onSuccess(Request request, Response response) {
								if (((WanLiTongCheckUserResponse) response).isRegisted()) {
									DialogUtil.showMessageDialog(activity, StringId.registered_phone.text, null);
								} else {
									// As in the constructor, the button is disabled and the
									// countdown started before the SMS request goes out.
									setSmsButtonEnable(false);
									RequestManager.INSTANCE.startRequest(new ApiErrorHandler(activity) {
										public void onNetworkError(Request request, IOException e) {
											super.onNetworkError(request, e);
											setSmsButtonEnable(true);
										};

										@Override
										public void onSuccess(Request request, Response response) {
											if (((WanLiTongRegistrationSmsResponse) response).isSend()) {
												DialogUtil.showMessageDialog(activity, StringId.sms_sending.text, null);
											} else {
												DialogUtil.showMessageDialog(activity, StringId.sms_send_error.text, null);
												setSmsButtonEnable(true);
											}
										}
									}, new WanLiTongRegistrationSmsRequest(DisplayUtil.getTrimmedText(phoneInput)));
								}
							}
						}, WanLiTongCheckUserRequest.phoneNumber(DisplayUtil.getTrimmedText(phoneInput)));
					}
				}
			});
		}

		{
			LinearLayout passwordLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(passwordLayout);
			
			TextView mPasswordTitle = UiFactory.createTextView(activity);
			mPasswordTitle.setText(StringId.password.text);
			passwordLayout.addView(mPasswordTitle);
			
			final EditText passwordInput = UiFactory.createEditText(activity);
			passwordInput.setHint(StringId.input_password.text);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordLayout.addView(passwordInput);

			LinearLayout passwordAgainLayout = UiFactory.createRowLayout(activity, ResourceIds.getResourceId(activity, DrawableId.item_bg));
			contentLayout.addView(passwordAgainLayout);
			
			TextView passwordAgainTitle = UiFactory.createTextView(activity);
			passwordAgainTitle.setText(StringId.password_confirm.text);
			passwordAgainLayout.addView(passwordAgainTitle);
			
			final EditText passwordAgainInput = UiFactory.createEditText(activity);
			passwordAgainInput.setHint(StringId.input_password_again.text);
			passwordAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordAgainLayout.addView(passwordAgainInput);
			
			LinearLayout agreementLayout = new LinearLayout(activity);
			agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
			agreementLayout.setGravity(Gravity.BOTTOM);
			contentLayout.addView(agreementLayout);
			
			agreeCheckBox = UiFactory.createCheckBox(activity);
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			boxParams.leftMargin=DisplayUtil.dpToPx(2);
			agreeCheckBox.setChecked(true);
			agreementLayout.addView(agreeCheckBox, boxParams);
			
			// 从第7个字符起为可点击的规则链接
			SpannableStringBuilder agreementText = new SpannableStringBuilder(StringId.wanlitong_rule_tips.text);
			agreementText.setSpan(new ForegroundColorSpan(UiFactory.ORANGE), 7, agreementText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			agreementText.setSpan(new RegistrationRuleSpan(), 7, agreementText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
			
			TextView agreementDescription = UiFactory.createGrayTextView(activity);
			agreementDescription.setText(agreementText);
			agreementDescription.setMovementMethod(LinkMovementMethod.getInstance());
			agreementLayout.addView(agreementDescription);
			
			Button registerButton = UiFactory.createOrangeButton(activity);
			registerButton.setText(StringId.register.text);
			registerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same validation order as the constructor's register handler; only the first
					// failure is shown.
					if (!isValidPhone(phoneInput)) {
						DialogUtil.showMessageDialog(activity, StringId.error_invalid_phone.text, null);
					} else if (DisplayUtil.isTextEmpty(smsInput)) {
						DialogUtil.showMessageDialog(activity, StringId.input_sms_validate_code.text, null);
					} else if (DisplayUtil.isTextEmpty(passwordInput)) {
						DialogUtil.showMessageDialog(activity, StringId.input_password.text, null);
					} else if (DisplayUtil.isTextEmpty(passwordAgainInput)) {
						DialogUtil.showMessageDialog(activity, StringId.confirm_password.text, null);
					} else if (!DisplayUtil.isTextEqual(passwordInput, passwordAgainInput)) {
						DialogUtil.showMessageDialog(activity, StringId.confirm_password_error.text, null);
					} else if (!agreeCheckBox.isChecked()) {
						DialogUtil.showMessageDialog(activity, StringId.read_wanlitong_rule.text, null);
					} else {
						String phone = DisplayUtil.getTrimmedText(phoneInput);
						String password = DisplayUtil.getTrimmedText(passwordInput);

						PasswordReturnCode code = StringUtil.checkPassword(phone, password);
						if (code == PasswordReturnCode.OK) {
							if (registerListener != null) {
								registerListener.onRegister(phone, password, DisplayUtil.getTrimmedText(smsInput));
							}
						} else {
							DialogUtil.showMessageDialog(activity, code.getMessage(), null);
						}
					}
				}
			});
			contentLayout.addView(registerButton);
		
		}
	}

	/**
	 * Static so both click handlers can call it with the current input. An empty trimmed text
	 * fails before isValidMobile is reached, e.g. "  " trims to "" and is rejected.
	 */
	static boolean isValidPhone(EditText phoneInput) {
		String phone = DisplayUtil.getTrimmedText(phoneInput);
		return !StringUtil.isEmpty(phone) && StringUtil.isValidMobile(phone);
	}

	public void setOnRegistrationClickListener(RegisterListener registerListener) {
		// Replaces any earlier callback. Passing null makes register clicks that pass every check
		// do nothing.
		this.registerListener = registerListener;
	}

	void setSmsButtonEnable(boolean b) {
		// The true path restores the clickable orange get-code state. The false path disables the
		// button, greys it and restarts smsTimer from its full duration. The request callbacks use
		// both paths, and onFinish uses the true path.
		if (b) {
			smsButton.setEnabled(true);
			smsButton.setText(StringId.get_sms_validate_code.text);
			smsButton.setTextColor(UiFactory.ORANGE);
			// Cancelling stops a pending tick from overwriting the restored label with a countdown
			// number.
			smsTimer.cancel();
		} else {
			smsButton.setEnabled(false);
			smsButton.setTextColor(Color.GRAY);
			smsTimer.start();
		}
	}

}
