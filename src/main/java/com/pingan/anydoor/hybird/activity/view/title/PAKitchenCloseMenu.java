/*
 * Inherits the paint and its colour from the back button and replaces only the drawing.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 主应用关闭按钮(叉号); 画笔与颜色同返回按钮, 颜色由PAKitchenTitle.setTxtColor统一设置
 */
public class PAKitchenCloseMenu extends PaKitchenBackMenu {

    public PAKitchenCloseMenu(Context context) {
        super(context);
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Two diagonals from corner to corner make the cross; super.onDraw is not called, so no
        // arrow is drawn.
        canvas.drawLine(0, 0, w, h, paint);
        canvas.drawLine(w, 0, 0, h, paint);
    }
}
