/*
 * Supplies the plain back-arrow button for the BACK title bar key, pinned to the left edge and
 * centred vertically in its RelativeLayout parent, and returns true from goesBackOnClick.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.view.item.ItemView;

public final class BackTitleBarItem extends ItemView {

	public BackTitleBarItem(Context context) {
		super(context, TitleBarItems.BACK);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
        ImageButton btn = new ImageButton(this.context);
		btn.setImageResource(ResourceIds.getResourceId(this.context, DrawableId.button_back_bg));
		// Clearing the background leaves only the arrow image visible, without the default
		// ImageButton frame.
		btn.setBackgroundDrawable(null);
		return btn;
	}
	
	@Override
	public final boolean goesBackOnClick() {
		return true;
	}
}
