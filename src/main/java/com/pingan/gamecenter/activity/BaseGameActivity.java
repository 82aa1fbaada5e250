/*
 * Keeps native game screens behind a login. initData runs the subclass's onInit; unless onInit set
 * initialized, it then calls onReady at once for a logged-in user or opens LoginActivity. The
 * login result comes back through onActivityResult, which calls onReady on success and otherwise
 * finishes the screen. Every other result is passed on to handleResult.
 */
package com.pingan.gamecenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.jkframe.activity.BaseActivity;

public abstract class BaseGameActivity extends BaseActivity {

	private static int requestCode;
	private static ReloadListener resultCallback;

	protected static void setPendingResult(int requestCode,
			ReloadListener reloadPage) {
		// A null listener leaves the previously stored code and callback untouched.
		if (reloadPage != null) {
			BaseGameActivity.requestCode = requestCode;
			BaseGameActivity.resultCallback = reloadPage;
		}
	}

	public boolean initialized;

	private void markInitialized() {
		initialized = true;
	}

	private boolean isInitialized() {
		return initialized;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 1000: result of the login screen
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				onReady();
			} else {
				// Returning here keeps handleResult from seeing a failed login.
				finish();
				return;
			}
		}
		handleResult(requestCode, resultCode, data);
	}

	protected void handleResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		// onInit runs before the login check so that a subclass can set initialized and skip both
		// onReady and the login screen.
		onInit(savedInstanceState);
		if (!initialized) {
			GameUserManager userMgr = GameUserManager.INSTANCE;
			if (userMgr.isLogin()) {
				onReady();
			} else {
				LoginActivity.start(this);
			}
		}
	}

	private void setResultAndClearCallback(int resultCode) {
		setResult(resultCode, null);
		if (resultCallback != null) {
			resultCallback = null;
		}
	}

	protected abstract void onInit(Bundle savedInstanceState);

	protected void onReady() {
	}

	private void startLogin() {
		LoginActivity.start(this);
	}

	protected final void setResultOk() {
		// Also drops any stored ReloadListener once the OK result has been set.
		setResult(RESULT_OK, null);
		if (resultCallback != null) {
			resultCallback = null;
		}
	}

}
