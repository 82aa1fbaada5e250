/*
 * Draws a "more" button as three filled dots in a row. onDraw takes the radius r from half the
 * view height and centres the dots at x = r, 4r and 7r, so they span 8r with a gap of r between
 * them. The colour is a static value shared by all instances, and initPaint copies it into each
 * instance's paint at construction.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主应用更多按钮
 */
public class PAKitchenMoreMenu extends View {
    
    private Paint paint=new Paint();
    
    /**
     * Shared by every instance; PAKitchenTitle.setTxtColor writes it through setColor.
     */
    private static int color = Color.parseColor("#333333");
    
    public PAKitchenMoreMenu(Context context) {
        super(context);
        initPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    public static void setColor ( int c ){
        // Only instances built after this call pick the colour up, because initPaint has already
        // copied the old value into existing paints.
        color = c;
    }

    private void initPaint(){
        paint.setStrokeWidth(4);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a height of 20, r is 10 and the centres are at 10, 40 and 70. A width under 8r cuts
        // off part of the last dot.
        int r=getHeight()/2;
        canvas.drawCircle(r, r, r, paint);
        canvas.drawCircle(r*4, r, r, paint);
        canvas.drawCircle(r*7, r, r, paint);
    }
}
