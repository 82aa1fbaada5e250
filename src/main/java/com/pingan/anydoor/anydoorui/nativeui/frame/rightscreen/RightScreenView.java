/*
 * Right-hand screen that slides in horizontally and dims what lies behind it. Its scroll position
 * is clamped between minus its width (hidden) and 0 (fully shown). scrollTo turns that position
 * into the shade's alpha and left edge, and onDraw paints the shade from those values. A Scroller
 * drives animated moves through computeScroll, while scroll and fling gestures go to the inner
 * RightPluginView, which holds the plugin items and reports the visible ones.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.utils.TalkingDataLogic;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;

import java.util.List;

/**
 * right screen 的 view
 */
public class RightScreenView extends FrameLayout {

	/**
	 * True while the Scroller animation still produces positions; updated in computeScroll.
	 */
	private boolean scrolling = false;

	private Scroller scroller;

	private RectF shadeRect;

	private Paint shadePaint;
	private int shadeTop;
	private int shadeBottom;
	private RightPluginView contentView;

	private float backgroundAlpha; // 背景透明度

	/**
	 * Last clamped x given to scrollTo; used as the shade's left edge.
	 */
	private int scrollOffset;

	public interface OnScrollListener {
		void onScrolled(int offset);
	}

	private OnScrollListener scrollListener = null;

	private AnyDoorViewConfig viewConfig = ViewConfig.getInstance().getAnyDoorViewConfig();

	public RightScreenView(Context context) {
		super(context);
		initView(context);
	}

	public boolean isScrolling() {
		int scrollX = getScrollX();
		int width = getWidth();
		Logger.d("ADRightScreenView", "isScrolling(): scrollX = " + scrollX + ", width = " + width);
		// True only when partly slid in; both ends of the range are excluded.
		return scrollX > -width && scrollX < 0;
	}

	public boolean isAtOrigin() {
		return getScrollX() == 0;
	}

	public void setBackgroundAlpha(float a) {
		backgroundAlpha = a;
	}

	public void setContentEnabled(boolean enabled) {
		if (contentView != null) {
			contentView.animateRotation(enabled);
		}
	}

	public boolean isContentBusy() {
		// Busy while the content animates or the slide animation runs.
		return (contentView != null && contentView.isAnimating()) || scrolling;
	}

	public void scrollContentBy(int deltaX, int deltaY) {
		if (contentView != null) {
			contentView.scrollBy(deltaX, deltaY);
			setTalkingData(TalkingDataLogic.TYPE_SCROLLER);
		}
	}

	public void flingContent(float velocity) {
		if (contentView != null) {
			contentView.fling(velocity);
			setTalkingData(TalkingDataLogic.TYPE_FLING);
		}
	}

	public boolean isTouchInside(float x, float y) {
		if (viewConfig != null && viewConfig.isFullScreenShade()) {
			return true;
		}
		if (contentView == null) {
			return true;
		}
		int top = getTop();
		// y is shifted by this view's top, while x is compared with the content bounds directly.
		return x <= contentView.getRight() && x >= contentView.getLeft() && y <= contentView.getBottom() + top
				&& y >= top + contentView.getTop();
	}

	/**
	 * 平滑左滑list view
	 * @param x          需要滑动到的目标值
	 * @param duration   滑动时间
	 * @param resetScroll 是否重置list view 的状态，让它定格在开始状态
	 * @param reportData 是否上传埋点数据
     */
	public void smoothScrollTo(int x, int duration, boolean resetScroll, boolean reportData) {
		int dx = 0;
		if (scroller != null) {
			// The running slide and content fling stop first, so the new animation starts from the
			// current position.
			scroller.forceFinished(true);
		}
		if (contentView != null) {
			contentView.stopFling();
			if (resetScroll) {
				contentView.scrollTo(0, 0);
				contentView.stopFling();
			}
		}
		dx = x - getScrollX();
		// Already at the target: no animation runs, though the content reset above has still
		// happened.
		if (dx == 0) {
			return;
		}
		if (duration < 0)
			duration = 300; // 动画使用时间
		if (scroller != null) {
			scroller.startScroll(getScrollX(), 0, dx, 0, duration);
		}

		// Invalidating triggers computeScroll, which steps the Scroller until it finishes.
		invalidate();

		if (reportData) {
			long now = System.currentTimeMillis();// 下一次与这次的点击时间之差大于半个小时才做统计
			// The window is 30*60*1000 = 1,800,000 ms; lastTalkingDataTime starts at 0, so the
			// first report always passes, and resetTalkingDataTime restores that.
			if (Math.abs(now - lastTalkingDataTime) >= 30 * 60 * 1000) {
				setTalkingData(TalkingDataLogic.TYPE_SCROLLER);
				lastTalkingDataTime = now;
			}
		}
	}

	public void resetTalkingDataTime() {
		lastTalkingDataTime = 0;
	}

	// 是否大于宽度的一半
	public boolean isPastHalf() {
		int scrollX = getScrollX();
		// Example: with width 1000, scrollX -400 > -500 is true, while -600 is false.
		return scrollX > -getWidth() / 2;
	}

	public boolean isFullyScrolled() {
		int scrollX = getScrollX();
		return scrollX <= -getWidth();
	}

	public void jumpTo(int x) {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		if (contentView != null) {
			contentView.stopFling();
			contentView.scrollTo(0, 0);
			contentView.stopFling();
		}
		scrollTo(x, 0);
		invalidate();
	}

	public boolean hasContentScrolled() {
		if (contentView == null) {
			return false;
		}
		int scrollX = contentView.getScrollX();
		return scrollX != 0;
	}

	public void updatePluginViews(List<PluginItemView> sortedPluginItems) {
		Logger.d("ADRightScreenView",
				"updatePluginView()  pluginItems size =" + (sortedPluginItems == null ? "null" : sortedPluginItems.size()));
		// Null or empty input leaves the current items in place.
		if (sortedPluginItems == null || sortedPluginItems.size() == 0)
			return;
		if (contentView == null) {
			Logger.d("ADRightScreenView", "mPluginView is null. Cann't add any view!");
			return;
		}
		contentView.removeAllViews();
		for (PluginItemView pluginItem : sortedPluginItems) {
			if (pluginItem == null) {
				Logger.d("ADRightScreenView", "pluginItem is null!");
				continue;
			}
			contentView.addView(pluginItem);
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamp to the range [-width, 0].
		final int[] xRange = new int[] { -getWidth(), 0 };
		if (x < xRange[0]) {
			x = xRange[0];
		}
		if (x > xRange[1]) {
			x = xRange[1];
		}
		int width = getWidth();
		if (width > 0) { // x 从 -width 到 0 时，背景alpha由0变到2/3
			// Alpha grows linearly: x = -width gives 0, -width/2 gives 1/3, 0 gives 2/3 (about 170
			// of 255 when drawn). This overwrites any value from setBackgroundAlpha.
			backgroundAlpha = Math.max(0, Math.min(1, (x * 1.0f / width) + 1)) / 3f * 2f;
		} else {
			// Before measurement (width 0) the shade is fully opaque.
			backgroundAlpha = 1.0f;
		}
		scrollOffset = x;
		Logger.d("ADRightScreenView", "before scrollTo(): getScrollX() = " + getScrollX() + ", x = " + x);
		super.scrollTo(x, y);
		Logger.d("ADRightScreenView", "after scrollTo(): getScrollX() = " + getScrollX());
		if (scrollListener != null) {
			scrollListener.onScrolled(x);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller == null) {
			return;
		}
		// computeScrollOffset is true while the animation has frames left; postInvalidate
		// schedules the next call.
		if (scroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else
			scrolling = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shade spans the whole height or only the content's vertical span; its left edge
		// follows the slide, so only the revealed part is dimmed.
		if (viewConfig.isFullScreenShade()) { // 是否是右侧全屏遮罩
			shadeBottom = getHeight();
			shadeTop = 0;
		} else if (contentView != null) {
			shadeBottom = contentView.getBottom();
			shadeTop = contentView.getTop();
		}
		if (shadeRect == null) {
			shadeRect = new RectF(scrollOffset, shadeTop, getRight(), shadeBottom);
		} else
			shadeRect.set(scrollOffset, shadeTop, getRight(), shadeBottom);
		// Alpha 0 to 1 maps to 0 to 255 on opaque black.
		shadePaint.setColor(Color.argb(Math.round(backgroundAlpha * 0xff), 0, 0, 0));
		shadePaint.setAntiAlias(true);
		canvas.drawRect(shadeRect, shadePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			child.clearAnimation();
			child.clearFocus();
			child.setOnClickListener(null);
			child.removeCallbacks(null);
		}
	}

	private long lastTalkingDataTime; // 用上次统计数据的时间必须大于半个小时

	/**
	 * The report is posted to run later on the view's UI thread rather than inside the gesture
	 * call.
	 */
	private synchronized void setTalkingData(final int type) {
		post(new Runnable() {
			@Override
			public void run() {
				if (contentView != null)
					contentView.reportVisiblePlugins(type);
			}
		});
	}

	private void initView(Context context) {
		// FrameLayout skips onDraw by default; the shade needs it.
		setWillNotDraw(false);
		setClipToPadding(false);
		setClipChildren(false);
		shadePaint = new Paint();
		scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		setChildrenDrawingOrderEnabled(true);
		int rightBottomPluginMargin = (int) context.getResources().getDimension(R.dimen.rym_layout_margin);
		boolean isRightAlignTop = ViewConfig.getInstance().isPostionTop();
		if (contentView == null) {
			contentView = new RightPluginView(context);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Content sits at the top or bottom per configuration, with the margin as padding on the
		// opposite side.
		lp.gravity = isRightAlignTop ? Gravity.TOP : Gravity.BOTTOM;
		if (isRightAlignTop) { // 靠Top显示padding
			contentView.setPadding(0, 0, 0, rightBottomPluginMargin);
		} else {
			contentView.setPadding(0, rightBottomPluginMargin, 0, 0);
		}
		addView(contentView, lp);
	}

}
