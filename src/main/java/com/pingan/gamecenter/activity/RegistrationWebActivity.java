/*
 * Runs registration in a web page whose URL is registered under "GameRegistrationWebUrl". When the
 * page reports a result, RegisterWebView calls onResult with JSON for a GameUser, which is parsed,
 * logged in and answered with RESULT_OK; RegistrationActivity.startRegistration starts it with
 * request code 1001.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.view.RegisterWebView;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.json.ResponseGson;

public class RegistrationWebActivity extends BaseWebActivity implements RegisterWebView.OnResultListener {

	public static final String TAG = "RegistrationWebActivity";

	@Override
	protected void onDestroy() {
		TalkingDataTracker.onPageEnd("\u6ce8\u518c\u9875");
		super.onDestroy();
	}

	@Override
	public final void onResult(String json) {
		TalkingDataTracker.onEvent("\u6ce8\u518c", null);

		ResponseGson gson = new ResponseGson();
		// gson.gson is a builder; create() builds the Gson that maps the page's JSON onto
		// GameUser.
		GameUser user = gson.gson.create().fromJson(json, GameUser.class);
		GameUserManager.INSTANCE.login(user);// 保存用户

		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		RegisterWebView registerWebView = new RegisterWebView(RegistrationWebActivity.this);
		setContentView(registerWebView);
		registerWebView.setUrl(ApiMetaRegistry.findMeta("GameRegistrationWebUrl").url);
		registerWebView.setOnListener(this);
		// The page is loaded only when the registry gave a URL; otherwise the view stays empty.
		if (null != registerWebView.url) {
			registerWebView.loadUrl(registerWebView.url);
		}
		TalkingDataTracker.onPageBegin("\u6ce8\u518c\u9875");
	}

}
