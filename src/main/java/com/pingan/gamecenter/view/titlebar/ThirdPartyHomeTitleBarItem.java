/*
 * Builds the home icon button of the third-party title bar, placed at the right edge with a 15 dp
 * inset and centred vertically. It returns true from goesBackOnClick, the same as the back items.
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

public final class ThirdPartyHomeTitleBarItem extends ItemView {

	public ThirdPartyHomeTitleBarItem(Context context) {
		super(context, TitleBarItems.THIRDPARTY_HOME);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This is the smallest of the right-side margins (home 15 dp, reload 70 dp, share 125 dp),
		// so home sits outermost at the right edge.
		lp.rightMargin = DisplayUtil.dpToPx(15f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
        ImageButton btn = new ImageButton(this.context);
		btn.setImageResource(ResourceIds.getResourceId(this.context, DrawableId.button_thirdparty_home));
		btn.setBackgroundDrawable(null);
		btn.setPadding(5, 0, 5, 0);
		return btn;
	}
	
	@Override
	public final boolean goesBackOnClick() {
		return true;
	}
}
