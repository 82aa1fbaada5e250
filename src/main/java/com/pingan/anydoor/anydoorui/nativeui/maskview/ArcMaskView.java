/*
 * Paints a mask made of a rectangle from the left edge joined to a right-facing half-ellipse,
 * whose right edge follows the width passed to setArcWidth. maxWidth is realWidth plus outerWidth,
 * and at arcWidth equal to maxWidth the half-ellipse becomes a half-circle of radius height/2.
 * Nothing is drawn until setArcWidth builds innerRect, and the paint stays transparent until
 * setAlpha picks a colour.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;

@SuppressLint("ViewConstructor")
public class ArcMaskView extends View {
    private Paint paint = new Paint();
    private int realWidth;
    private int height;
    private float maxWidth;
    private float centerX;
    private int outerWidth;
    private PaintFlagsDrawFilter drawFilter;
    private RectF outerArcRect;
    private float strokeWidth;
    private RectF innerRect;

    public ArcMaskView(Context context, int height) {
        super(context);
        this.height = height;
        // This runs while outerWidth is still 0, so maxWidth and centerX come from realWidth
        // alone; e.g. height 200 gives maxWidth 50 and centerX -50, which the arc rectangle below
        // uses.
        setRealWidth(height / 4);
        outerWidth = PluginFitUtils.getInstance().getDimen(R.dimen.rym_pcenter_arc_out_width);
        int pxWidth = ViewTools.getScreenWidth(context);
        float dpWidth = ViewTools.px2dip(context, pxWidth);
        // On screens 451–599 px wide that are also between 358 and 370 dp, the resource value is
        // replaced by a fixed 30.
        if (pxWidth < 600 && pxWidth > 450 && dpWidth > 358 && dpWidth < 370) {
            outerWidth = 30;
        }
        outerArcRect = new RectF(centerX - height / 2.0F, 0, centerX + height / 2.0F, this.height);
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public int getMaxWidth() {
        return realWidth + outerWidth;
    }

    public void setRealWidth(int width) {
        this.realWidth = width;
        maxWidth = getMaxWidth();
        centerX = maxWidth - height / 2.0F;
        // strokeWidth only exceeds 1 after setArcWidth has run, so the rectangle is rebuilt for
        // the new centre only once drawing has begun.
        if (strokeWidth > 1.f) {
            innerRect = new RectF(0, 0, centerX + 1, height);
        }
        this.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (innerRect != null) {
            canvas.setDrawFilter(drawFilter);
            // 画矩形
            canvas.drawRect(innerRect, paint);
            // Sweeps 180 degrees clockwise from the top through the right side, and useCenter
            // closes it into a filled half-ellipse.
            canvas.drawArc(outerArcRect, 270, 180, true, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(realWidth, height);
    }

    /**
     * 设置左滑百分比，计算矩形区域和扇形中心位置
     *
     * @param arcWidth
     */
    public void setArcWidth(float arcWidth) {
        // The shape's right edge, centerX plus strokeWidth, always equals arcWidth; e.g. height
        // 200, maxWidth 100 and arcWidth 50 give strokeWidth 50, centerX 0, rectangle right 1 and
        // an arc spanning -50..50.
        strokeWidth = height * arcWidth / (maxWidth * 2);
        float centerX = arcWidth - strokeWidth;

        if (innerRect == null) {
            innerRect = new RectF(0, 0, centerX + 1, height);
        } else {
            innerRect.right = centerX + 1;
            innerRect.bottom = height;
        }

        if (outerArcRect == null) {
            outerArcRect = new RectF(centerX - strokeWidth, 0, centerX + strokeWidth, height);
        } else {
            outerArcRect.left = centerX - strokeWidth;
            outerArcRect.right = centerX + strokeWidth;
            outerArcRect.bottom = height;
        }

        invalidate();
    }

    public void setAlpha(boolean isUnfold) {
        if (isUnfold) {
            paint.setColor(0x66269BE1);
        } else {
            paint.setColor(0xFF269BE1);
        }
        invalidate();
    }
}
