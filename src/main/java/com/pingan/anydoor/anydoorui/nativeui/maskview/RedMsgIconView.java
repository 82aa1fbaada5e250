package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.pingan.anydoor.anydoormain.R;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

/**
 * 小红点消息图标
 */
public class RedMsgIconView extends View {
	private float maxSize; // 初始化尺寸大小
	private float minSize; // 最小的尺寸
	private float maxTextSize; // 最大字体尺寸
	private float minTextSize; // 最小字体尺寸

	private Paint circlePaint; // 画笔
	private Paint textPaint; // 画笔
	private Paint linePaint; // 画笔
	private float size; // 控件尺寸大小
	private float textWidth; // 数字宽度
	private float textHeight; // 数字高度
	private String text; // 显示的数字
	private float lineLength;
	private int leftMargin; // 左边距
	private float offset; // 横向偏移
	private int scrollDistance; // 滑动的距离
	private boolean scrolling; // 是否在动画过程中
	private Scroller scroller;
	private boolean reverse;

	public RedMsgIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The view is always measured as a maxSize square; size only changes how large the circle
		// is drawn inside it.
		maxSize = context.getResources().getDimension(R.dimen.rym_redmsgicon_max_size);
		size = maxSize;
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.RED);
		// Copying circlePaint draws the connecting line in the same anti-aliased red.
		linePaint = new Paint(circlePaint);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		scroller = new Scroller(context);
	}

	public void showMsg(int leftMargin, String msg) {
		Logger.i("RedMsgIcon", "showMsg-->msg=" + msg + ",leftMargin=" + leftMargin);
		this.leftMargin = leftMargin;
		size = maxSize;
		setText(msg);
		invalidate();
	}

	/**
	 * 滑动动画
	 */
	public void playAnimation() {
		Logger.i("RedMsgIcon", "playRedMsgIconAnim");
		// Only a visible badge animates, so a badge without text, which setVisibility keeps
		// hidden, never posts the start event.
		if (getVisibility() != View.VISIBLE) {
			return;
		}

		if (scroller == null) {
			return;
		}

		EventBus.getDefault().post(new PluginBusEvent(18, null));

		// scroller移动
		int sx = getScrollX();
		int sy = getScrollY();

		scrolling = true; // 启动模块下移动画

		scroller.abortAnimation();
		// Scrolls horizontally by scrollDistance and vertically by the same amount, upward when
		// reverse is set; computeScroll then steps the 500 ms movement.
		scroller.startScroll(sx, sy, scrollDistance, (reverse ? -scrollDistance : scrollDistance), 500);
		invalidate();
	}

	public void setSize(float size) {
		// minSize is never assigned in this class, so the lower bound is 0.
		if (size < minSize) {
			size = minSize;
		}

		if (size > maxSize) {
			size = maxSize;
		}

		this.size = size;
	}

	private void setText(String text) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		// An empty message leaves the previous text and text size untouched.
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
			int msgNum = 0;
			try {
				// Stripping "+" lets "99+" parse as 99; "120" becomes "99+" at the middle text
				// size, while non-numeric text parses to 0 and is shown as-is at the max size.
				msgNum = Integer.parseInt(this.text.replace("+", ""));
			} catch (Exception e) {
				Logger.d("RedMsgIcon", e.toString());
			}
			if (msgNum > 99) {
				this.text = "99+";
				maxTextSize = context.getResources().getDimension(R.dimen.rym_redmsgtext_middle_size);
			} else {
				maxTextSize = context.getResources().getDimension(R.dimen.rym_redmsgtext_max_size);
			}

			textPaint.setTextSize(maxTextSize);
			measureText();
		}
	}

	public void setTextSize(float size) { // 设置文字大小并重新计算文字尺寸
		if (size < minTextSize) {
			size = minTextSize;
		}

		if (size > maxTextSize) {
			size = maxTextSize;
		}

		textPaint.setTextSize(size);
		measureText();
	}

	public float getMaxSize() {
		return maxSize;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	@Override
	public void setVisibility(int visibility) {
		// A badge with no text is never shown; clearAnimation drops any leftover view animation
		// first.
		if (visibility == VISIBLE) {
			if (!TextUtils.isEmpty(text)) {
				clearAnimation();
				super.setVisibility(visibility);
			}
		} else {
			super.setVisibility(visibility);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (scrolling) {
			scrolling = false;
			text = "";
			setVisibility(GONE);
			EventBus.getDefault().post(new PluginBusEvent(6, null));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) maxSize, (int) maxSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The line is drawn only while there is no vertical scroll, so it vanishes as soon as the
		// badge starts moving.
		if (getScrollY() == 0) {
			canvas.drawLine(-lineLength - offset, size / 2, 0, size / 2, linePaint);
		}

		canvas.drawCircle(size / 2 - offset, size / 2, size / 2, circlePaint);

		if (!TextUtils.isEmpty(text)) {
			// textHeight is top plus bottom, and top is negative; with size 40, top -30 and bottom
			// 8, the baseline lands at 31 and the glyphs span 1..39, centred.
			canvas.drawText(text, (size - textWidth) / 2 - offset, (size - textHeight) / 2, textPaint);
		}
	}

	private void measureText() {
		if (!TextUtils.isEmpty(text)) {
			textWidth = textPaint.measureText(text);
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			textHeight = metrics.top + metrics.bottom;
		}
	}
}
