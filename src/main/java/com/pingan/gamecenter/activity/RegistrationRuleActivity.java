/*
 * Shows the registration rules with an AGREE item in the title bar. Tapping AGREE returns
 * RESULT_OK for request code 1002, which RegistrationActivity uses to tick its agree box; other
 * title bar items go to the base handler.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.view.RegistrationRuleView;
import com.pingan.gamecenter.view.titlebar.TitleBarItems;
import com.pingan.jkframe.view.item.ItemView;

/**
 * 注册规则页面
 *
 */
public class RegistrationRuleActivity extends BaseGameActivity {
	public static void startRegistrationRule(Activity activity) {
		activity.startActivityForResult(new Intent(activity, RegistrationRuleActivity.class), 1002);
	}

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		initialized = true;
		setContentView(new RegistrationRuleView(this));
		initTitleBarWithItems(StringId.wanlitong_registration_rule.text, TitleBarItems.AGREE);
	}

	@Override
	public final void onItemClick(ItemView itemView) {
		if (itemView.callback == TitleBarItems.AGREE) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			super.onItemClick(itemView);
		}
	}
}
