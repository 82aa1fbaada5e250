/*
 * Builds the reload icon button of the third-party title bar, right-aligned and centred
 * vertically. Unlike the back and home items, it does not override goesBackOnClick, so the
 * ItemView default applies.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.view.item.ItemView;

public final class ThirdPartyReloadTitleBarItem extends ItemView {

	public ThirdPartyReloadTitleBarItem(Context context) {
		super(context, TitleBarItems.THIRDPARTY_RELOAD);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 70 dp is 55 dp more than the home button's 15 dp inset, which leaves room for the home
		// icon to its right as long as that icon and its padding fit in 55 dp.
		lp.rightMargin = DisplayUtil.dpToPx(70f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
        ImageButton btn = new ImageButton(this.context);
		btn.setImageResource(ResourceIds.getResourceId(this.context, DrawableId.button_thirdparty_reload));
		btn.setBackgroundDrawable(null);
		btn.setPadding(5, 0, 5, 0);
		return btn;
	}
}
