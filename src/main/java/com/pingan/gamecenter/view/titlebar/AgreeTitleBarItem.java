/*
 * Builds the agree button shown as a title bar item for the TitleBarItems.AGREE key. The ItemView
 * framework calls createLayoutParams and createView to place and build it. The button has orange
 * text, sits at the parent's right edge, is centred vertically, and returns true from
 * goesBackOnClick.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.view.item.ItemView;

public final class AgreeTitleBarItem extends ItemView {

	public AgreeTitleBarItem(Context context) {
		super(context, TitleBarItems.AGREE);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The chained assignment gives the same 5 dp gap on both sides, converted to pixels by
		// DisplayUtil.dpToPx.
		lp.rightMargin = lp.leftMargin = DisplayUtil.dpToPx(5f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
		Button btn = new Button(this.context);
		btn.setBackgroundResource(ResourceIds.getResourceId(this.context,
				DrawableId.button_bg));
		btn.setText(StringId.agree.text);
		btn.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
		btn.setTextColor(UiFactory.ORANGE);
		return btn;
	}

	@Override
	public final boolean goesBackOnClick() {
		return true;
	}
}
