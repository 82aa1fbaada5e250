/*
 * Builds a screen that puts one text view, in small dark gray type, inside the content layout from
 * BaseActivityView. The view shows the points membership terms string.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.util.DisplayUtil;

/**
 * 万里通会员服务条款
 */
public final class RegistrationRuleView extends BaseActivityView {

	public RegistrationRuleView(Context context) {
		super(context);
		LinearLayout contentLayout = createContentLayout();

		TextView ruleText = UiFactory.createTextViewWithColorAndSizeOnly(context,
				UiFactory.DARK_GRAY, UiFactory.TEXT_SIZE_SMALL);
		// 10 dp is converted to pixels once and used on all four sides.
		int padding = DisplayUtil.dpToPx(10f);
		ruleText.setPadding(padding, padding, padding, padding);
		// The full terms are not part of this project; their title stands in for them.
		ruleText.setText(StringId.wanlitong_registration_rule.text);
		contentLayout.addView(ruleText);
	}
}
