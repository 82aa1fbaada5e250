/*
 * Every constructor runs initPaint, which copies the static colour into this view's own paint.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主应用返回按钮(左箭头); 颜色由PAKitchenTitle.setTxtColor统一设置, 对之后创建的按钮生效
 */
public class PaKitchenBackMenu extends View {

    protected Paint paint = new Paint();

    /**
     * Shared by all instances and read only at construction; a button already built keeps its
     * colour.
     */
    private static int color = Color.parseColor("#333333");

    public PaKitchenBackMenu(Context context) {
        super(context);
        initPaint();
    }

    public PaKitchenBackMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public static void setColor(int c) {
        color = c;
    }

    private void initPaint() {
        // 4 pixels, not scaled by screen density.
        paint.setStrokeWidth(4);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Top-right to the middle of the left edge, then on to bottom-right, forming a "<".
        canvas.drawLine(w, 0, 0, h / 2f, paint);
        canvas.drawLine(0, h / 2f, w, h, paint);
    }
}
