/*
 * setProgress and setForColor each invalidate, so onDraw repaints the bar from the current
 * progress and paint colour.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面加载进度条: 按0-100的进度从左画出一段前景色
 */
public class RYMProgressBar extends View {

    private final Paint paint = new Paint();
    /**
     * Always 0 to 100 once set through setProgress.
     */
    private int progress;

    public RYMProgressBar(Context context) {
        this(context, null);
    }

    public RYMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2196F3"));
    }

    /**
     * 0 (未设置颜色) 保留默认的蓝色
     */
    public void setForColor(int color) {
        if (color != 0) {
            paint.setColor(color);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width multiplies first, then divides in float: progress 40 on a 300 px bar fills 0
        // to 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
