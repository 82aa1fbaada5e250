package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主应用关闭按钮(叉号); 颜色由PAKitchenTitle.setTxtColor统一设置, 对之后创建的按钮生效
 */
public class PAKitchenCloseMenu extends View {

    private Paint paint = new Paint();

    private static int color = Color.parseColor("#333333");

    public PAKitchenCloseMenu(Context context) {
        super(context);
        initPaint();
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public static void setColor(int c) {
        color = c;
    }

    private void initPaint() {
        paint.setStrokeWidth(4);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawLine(0, 0, w, h, paint);
        canvas.drawLine(w, 0, 0, h, paint);
    }
}
