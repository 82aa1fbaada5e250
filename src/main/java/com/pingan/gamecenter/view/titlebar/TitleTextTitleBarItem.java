/*
 * Builds a title bar item that shows a back arrow beside bold white title text, left-aligned and
 * centred vertically, and returns true from goesBackOnClick. The constructor's title is applied
 * when createView builds the views. setTitle later changes the text on the TextView that
 * createView stored.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.view.item.ItemView;

public final class TitleTextTitleBarItem extends ItemView {

    private String title;
    /**
     * Set only by createView, so it stays null until the view has been built.
     */
    private TextView titleView;
    
    public TitleTextTitleBarItem(Context context, String title) {
        super(context, TitleBarItems.TITLE_BACK);
        this.title = title;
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
	    LinearLayout llayout = new LinearLayout(this.context);
	    llayout.setOrientation(LinearLayout.HORIZONTAL);
	    llayout.setGravity(Gravity.CENTER_VERTICAL);
	    
	    ImageView backImage = new ImageView(this.context);
	    backImage.setImageResource(ResourceIds.getResourceId(this.context,
                DrawableId.button_back_bg));
	    llayout.addView(backImage);
	    
	    titleView = new TextView(this.context);
	    titleView.setTextSize(UiFactory.TEXT_SIZE_LARGE);
	    titleView.setTextColor(UiFactory.WHITE);
	    titleView.setText(title);
	    // Fake bold makes the paint draw a heavier stroke from the regular typeface, so no bold
	    // font is needed.
	    titleView.getPaint().setFakeBoldText(true); 
	    llayout.addView(titleView);
	    
	    return llayout;
	}
	
	public final void setTitle(String title) {
	    // Needs createView to have run first, because titleView is set there; it changes the shown
	    // text but not the title field.
	    titleView.setText(title);
	}
	
	@Override
	public final boolean goesBackOnClick() {
		return true;
	}
}
