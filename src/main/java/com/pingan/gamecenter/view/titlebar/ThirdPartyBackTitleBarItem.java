/*
 * Builds the back-arrow button of the third-party title bar, placed at the left edge with a 15 dp
 * inset and centred vertically. Like the other back items, it returns true from goesBackOnClick.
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

public final class ThirdPartyBackTitleBarItem extends ItemView {

	public ThirdPartyBackTitleBarItem(Context context) {
		super(context, TitleBarItems.THIRDPARTY_BACK);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 15 dp matches the right inset of the third-party home button, so the two sit at the same
		// distance from opposite edges.
		lp.leftMargin = DisplayUtil.dpToPx(15f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
        ImageButton btn = new ImageButton(this.context);
		btn.setImageResource(ResourceIds.getResourceId(this.context, DrawableId.button_thirdparty_back));
		btn.setBackgroundDrawable(null);
		// Unlike the dp margin, setPadding takes raw pixels, so this 5 px side padding is not
		// scaled for screen density.
		btn.setPadding(5, 0, 5, 0);
		return btn;
	}
	
	@Override
	public final boolean goesBackOnClick() {
		return true;
	}
}
