/*
 * Places a popup view next to an anchor view by building fresh FrameLayout params for it, then
 * returns whether it was placed above or below. The vertical side follows the top flag from
 * ViewConfig. The horizontal side follows where the anchor sits on screen: near the left it is
 * start-aligned to the anchor's left edge, otherwise it is end-aligned to the anchor's right edge.
 * Both margins are taken from the anchor's screen location and padding. getContentTop converts
 * screen y into the content view's frame. The popup's parent must be a FrameLayout for the params
 * to apply.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;

class MenuPositioner {

	/**
	 * 定位弹出外层layout.(重新设置主view的margin)
	 * @return Top或者Bottom
	 */
	@SuppressLint("RtlHardcoded")
	public static boolean positionPopup(View anchor,
			View disparentview, int ymargin) {
		// A null anchor or popup returns false without touching any layout params.
		if (anchor != null && disparentview != null) {
			int x;
			int[] location = new int[2];

			anchor.getLocationOnScreen(location);

			// A null context also returns false, before any params are set.
			if (anchor.getContext() == null) {
				return false;
			}

			WindowManager wm = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
			int screenwidth = wm.getDefaultDisplay().getWidth();
			int screenheight = wm.getDefaultDisplay().getHeight();
			int xcenter = screenwidth / 2;

			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			boolean isTop = false;
			if(ViewConfig.getInstance().isPostionTop()){
				isTop = true;
				p.gravity = Gravity.TOP;
				// The top margin is the anchor's bottom edge in screen coordinates, moved into the
				// content frame and shifted by ymargin. For example, y 100, height 80, content top
				// 50, top padding 0, anchor bottom padding 10 and ymargin 5 give 100 + 80 - 50 - 0
				// - 10 + 5 = 125.
				p.topMargin = location[1] + anchor.getHeight() - getContentTop(anchor.getContext()) - UIManager.getInstance().getTopPadding() - anchor.getPaddingBottom() + ymargin;
			}else {
				isTop = false;
				p.gravity = Gravity.BOTTOM;
				p.bottomMargin = screenheight - location[1] - UIManager.getInstance().getBottomPadding() - anchor.getPaddingTop() + ymargin;
				// The margin that takes effect measures from the anchor's top edge to the screen
				// bottom, minus its top padding, plus ymargin. For example, 1920 - 1700 - 10 + 5 =
				// 215.
				p.bottomMargin = screenheight - location[1] - anchor.getPaddingTop() + ymargin;
				//部分机型底部有虚拟按键区域时修正边距
				int bottom = anchor.getRootView().getBottom();
				// For the listed Build.MODEL values only, 144 px is taken off the margin, and only
				// when the root view's bottom is more than 30 px above the display height.
				if(("MX4".equalsIgnoreCase(Build.MODEL) || "M351".equalsIgnoreCase(Build.MODEL)) || "M353".equalsIgnoreCase(Build.MODEL)
						|| "M355".equalsIgnoreCase(Build.MODEL) || "M356".equalsIgnoreCase(Build.MODEL)){
					if (screenheight - bottom > 30) {
						p.bottomMargin -= 144;
					}
				}
			}

			// This test is x < 3/4 of half the width, i.e. x < 3/8 of the screen width under
			// integer division. With a width of 1080, xcenter is 540 and xcenter/4 is 135, so
			// anchors with x < 405 go left.
			if (location[0] + xcenter / 4 < xcenter) {
				x = location[0];
				// START and END are used from API 17 up; older versions get LEFT and RIGHT.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					p.gravity |= Gravity.START;
				} else {
					p.gravity |= Gravity.LEFT;
				}
				// An anchor partly off the left edge gives a negative x, which is clamped to 0.
				p.leftMargin = x > 0 ? x : 0;

			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					p.gravity |= Gravity.END;
				} else {
					p.gravity |= Gravity.RIGHT;
				}
				// This is the gap from the anchor's right edge, less its right padding, to the
				// screen's right edge. For example, 1080 - (900 + 100 - 10) = 90, which becomes 75
				// after the 15 below is taken off.
				x = screenwidth
						- (location[0] + anchor.getWidth() 
								- anchor.getPaddingRight());
				p.rightMargin = x > 0 ? x : 0;
				p.rightMargin = p.rightMargin - 15;
			}

			disparentview.setLayoutParams(p);
			return isTop;
		} else {
			return false;
		}
	}

	/**
	 * The context must be an Activity, since the cast throws for any other kind. The result is the
	 * content view's top within the window; a null context gives 0.
	 */
	private static int getContentTop(Context context) {
		if (context == null) {
			return 0;
		}
		return ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
	}
}
