/*
 * Builds the share icon button of the third-party title bar. It starts hidden and is kept in the
 * public shareButton field so other code can reveal it later. It does not override
 * goesBackOnClick.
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

public final class ThirdPartyShareTitleBarItem extends ItemView {
	
	/**
	 * Null until createView runs; after that it refers to the same view handed to the framework.
	 */
	public ImageButton shareButton;

	public ThirdPartyShareTitleBarItem(Context context) {
		super(context, TitleBarItems.THIRDPARTY_SHARE);
	}

	@Override
	public final RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Continues the right-side spacing of home at 15 dp and reload at 70 dp, so each of the
		// three is 55 dp further from the edge.
		lp.rightMargin = DisplayUtil.dpToPx(125f);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	@Override
	public final View createView() {
        shareButton = new ImageButton(this.context);
        shareButton.setImageResource(ResourceIds.getResourceId(this.context, DrawableId.button_thirdparty_share));
        shareButton.setBackgroundDrawable(null);
        shareButton.setPadding(5, 0, 5, 0);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space until it is made
        // visible.
        shareButton.setVisibility(View.GONE);
		return shareButton;
	}
	
	private ImageButton getShareButton(){
		return shareButton;
		
	}
}
