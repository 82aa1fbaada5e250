/*
 * Registers a user with the native form: RegisterView calls onRegister, which sends mobile,
 * encrypted password, code and the app, user and channel ids. On success the returned user is
 * logged in, and after the message dialog is tapped the page closes with RESULT_OK. The rules
 * page, started with request code 1002, ticks the agree box when it returns RESULT_OK.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameLoginResponse;
import com.pingan.gamecenter.request.GameRegistrationRequest;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.util.SignHelper;
import com.pingan.gamecenter.view.RegisterView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.view.item.ItemView;

/**
 * 注册页面
 * 
 */
public class RegistrationActivity extends BaseGameActivity implements RegisterView.RegisterListener {
	/**
	 * Opens RegistrationWebActivity, not this class, with request code 1001.
	 */
	public static void startRegistration(Activity activity) {
		activity.startActivityForResult(new Intent(activity, RegistrationWebActivity.class), 1001);
	}
	private RegisterView registrationView;

	@Override
	protected void onDestroy() {
		TalkingDataTracker.onPageEnd("\u6ce8\u518c\u9875");
		super.onDestroy();
	}

	@Override
	public final void onRegister(String mobile, String password, String verifyCode) {
		RequestManager.INSTANCE.startRequest(
				new ApiErrorHandler(this) {
					@Override
					public final void onSuccess(Request request, Response response) {
						TalkingDataTracker.onEvent("\u6ce8\u518c", null);
						GameLoginResponse loginResponse = (GameLoginResponse) response;
						// The user is logged in before the dialog appears; RESULT_OK is set only
						// when the dialog is tapped.
						GameUserManager.INSTANCE.login(loginResponse.getGameUser());

						DialogUtil.showMessageDialog(RegistrationActivity.this,
								StringId.registration_success.text,
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										setResult(Activity.RESULT_OK);
										finish();
									}
								});
					}
				},
				new GameRegistrationRequest(mobile, SignHelper.encryptString(password), verifyCode, GameCenterManager.appKey, GameCenterManager.userId, GameCenterManager.getChannelId()),
				RequestOptions.create(this, true));
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		initialized = true;
		this.registrationView = new RegisterView(this);
		setContentView(this.registrationView);
		registrationView.setOnRegistrationClickListener(this);
		initTitleBar(null, new ItemView[] { new TitleTextTitleBarItem(this, StringId.registration.text) });
		TalkingDataTracker.onPageBegin("\u6ce8\u518c\u9875");
	}

	@Override
	protected final void handleResult(int requestCode, int resultCode, Intent data) {
		// 1002 is RegistrationRuleActivity's request code; its AGREE item is what returns
		// RESULT_OK.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			this.registrationView.agreeCheckBox.setChecked(true);
		}
	}
}
