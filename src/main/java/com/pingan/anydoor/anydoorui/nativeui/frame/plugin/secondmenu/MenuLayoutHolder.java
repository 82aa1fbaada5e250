/*
 * Builds the view tree for one second-level menu and exposes its parts so callers can fill and
 * show them. The constructor creates a padded root RelativeLayout and adds three children in a
 * fixed order: a full-size overlay, a vertical item container of fixed width, and a full-size
 * MenuShape. Callers add menu rows to itemContainer and attach getRoot() wherever the menu
 * belongs.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoormain.R;

class MenuLayoutHolder {
	public LinearLayout itemContainer;	
	public View overlay;
	public MenuShape shape;
	private RelativeLayout root;	
	
	public RelativeLayout getRoot() {
		return root;
	}

	public MenuLayoutHolder(Context context) {
		this.buildLayout(context);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void buildLayout(Context context) {
		
		root = new RelativeLayout(context);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A clickable view consumes the touches it receives, so taps inside the menu's root,
		// padding included, do not fall through to views behind it.
		root.setClickable(true);
		//一圈空隙
		int edgeWidth = (int) context.getResources().getDimension(R.dimen.rym_secondMenu_edge);
		//设置一圈透明空隙
		root.setPadding(edgeWidth, edgeWidth, edgeWidth, edgeWidth);
		root.setLayoutParams(layoutparams);

		overlay = new View(context);
		ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(overlayParams);
		
		itemContainer = new LinearLayout(context);
		// The width comes from a fixed dimension and the height wraps, so the container grows
		// downward by one row per added child.
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.rym_secondMenu_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setBackgroundColor(Color.TRANSPARENT);
		itemContainer.setLayoutParams(containerParams);
		
		shape = new MenuShape(context);
		ViewGroup.LayoutParams shapeParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		shape.setLayoutParams(shapeParams);

		// The add order sets the drawing order: overlay is drawn first, then the items, and shape
		// last, on top of both.
		root.addView(overlay);
		root.addView(itemContainer);
		root.addView(shape);
	}
}
