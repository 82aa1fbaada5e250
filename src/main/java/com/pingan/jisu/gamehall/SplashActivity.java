/*
 * Shows the splash layout, then opens the guide after 2000 ms when it is due, or opens
 * MainActivity at once with no transition. The guide is due when it was never shown or was shown
 * for a different installed versionName.
 */
package com.pingan.jisu.gamehall;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jkframe.activity.BaseActivity;

public class SplashActivity extends BaseActivity {

	@Override
	protected final void initData(Bundle bundle) {
        setContentView(R.layout.activity_splash);
		
		if (shouldShowGuide()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivityAndFinish(AppGuideActivity.class);
				}
			}, 2000);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivityAndFinish(MainActivity.class);
					overridePendingTransition(0, 0);
				}
			}, 0);
		}
	}

	/**
	 * For example, a stored version "2.1" with "2.2" installed returns true, and a missing stored
	 * version also returns true.
	 */
	private boolean shouldShowGuide() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
	
		}
		Boolean guideShownFlag = SharedPreferencesManager.INSTANCE.getObject(
                SharedPreferencesManager.SharedPreferencesObject.WELCOME_SHOWED, Boolean.class);
		boolean guideShown = guideShownFlag == null ? false : guideShownFlag;
		
		String version = SharedPreferencesManager.INSTANCE.getObject(
                SharedPreferencesManager.SharedPreferencesObject.WELCOME_VERSION, String.class);
		boolean sameVersionAsGuide = versionName.equals(version);
		
		return !guideShown || !sameVersionAsGuide;
	}
}
