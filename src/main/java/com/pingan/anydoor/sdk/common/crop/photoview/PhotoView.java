/*
 * Shows an image under a centered crop frame whose aspect ratio comes from setCropSize, and lets
 * the user drag, pinch-zoom and rotate it. fitImage rebuilds cropRect and imageMatrix from scratch
 * whenever the view size, drawable, ratio or rotation changes, which discards any pan or zoom.
 * Touch gestures then adjust imageMatrix step by step, and keepCropCovered pulls it back so the
 * image always covers the frame. getImageStatus reports the frame's position as fractions of the
 * displayed image, for cropping.
 */
package com.pingan.anydoor.sdk.common.crop.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁图视图：中间是按裁剪宽高比的取景框，图片可拖动、缩放、按 90 度旋转，
 * 图片始终铺满取景框
 */
public class PhotoView extends ImageView {

    /**
     * 取景框在图片上的位置，为旋转后图片宽高的比例（0-1），rotation 为顺时针角度
     */
    public static class ImageStatus {
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float rotation;
    }

    /**
     * Maps drawable pixels to view pixels; it is applied through setImageMatrix after every
     * change.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Crop frame in view coordinates, set by fitImage; it stays empty until the view has been laid
     * out.
     */
    private final RectF cropRect = new RectF();
    private final Paint overlayPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private int cropWidth;
    private int cropHeight;
    /**
     * Accumulated rotation in degrees, kept within -360 to 360 by rotate and reapplied by every
     * fitImage.
     */
    private float rotation;
    /**
     * Last touch position, used to turn each move event into a drag offset.
     */
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with the matrix given to setImageMatrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        overlayPaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the fingers' focus point; keepCropCovered then undoes any zoom-out
                // that would expose the frame.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCropCovered();
                return true;
            }
        });
    }

    /**
     * 取景框宽高比；任一值不大于 0 时为正方形
     */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        // A new ratio rebuilds the frame and resets pan and zoom.
        fitImage();
    }

    public void rotate(float degrees) {
        // Java % keeps the sign: 270 + 90 gives 0, while -90 stays -90.
        rotation = (rotation + degrees) % 360;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Nothing can be placed before layout; onSizeChanged calls this again once the view has a
        // size.
        if (vw <= 0 || vh <= 0) {
            return;
        }
        // The frame is 90% of the view width, or 90% of the height if a width-based frame would be
        // too tall. Example: a 1000x1600 view with a 4:3 crop gives 900x675, placed at (50,
        // 462.5)-(950, 1137.5).
        float aspect = cropWidth > 0 && cropHeight > 0 ? (float) cropWidth / cropHeight : 1f;
        float w = vw * 0.9f;
        float h = w / aspect;
        if (h > vh * 0.9f) {
            h = vh * 0.9f;
            w = h * aspect;
        }
        cropRect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
        // Without a drawable of known size, only the frame is updated and redrawn.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            invalidate();
            return;
        }
        // The matrix is built in steps: move the image center to the origin, rotate around it,
        // scale to cover the frame, then move the center onto the frame center. Example: a
        // 2000x1000 image rotated 90 shows as 1000x2000; scale max(900/1000, 675/2000)=0.9 makes
        // it 900x1800.
        imageMatrix.reset();
        imageMatrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        imageMatrix.postRotate(rotation);
        RectF shown = displayedRect();
        // The larger ratio makes the image cover the frame on both axes, with the overflow cut
        // off, instead of fitting inside it.
        float scale = Math.max(cropRect.width() / shown.width(), cropRect.height() / shown.height());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX(), cropRect.centerY());
        setImageMatrix(imageMatrix);
    }

    /** 图片当前在视图上的范围 */
    private RectF displayedRect() {
        Drawable d = getDrawable();
        // Callers must make sure a drawable exists; with rotation, the mapped rect is the
        // axis-aligned box around the turned image.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /** 缩放、拖动后图片不能露出取景框 */
    private void keepCropCovered() {
        RectF shown = displayedRect();
        // Coverage is restored first, by scaling up around the frame center with the larger ratio,
        // as fitImage does.
        if (shown.width() < cropRect.width() || shown.height() < cropRect.height()) {
            float scale = Math.max(cropRect.width() / shown.width(), cropRect.height() / shown.height());
            imageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            shown = displayedRect();
        }
        // Once the image is at least as large as the frame, at most one edge per axis can sit
        // inside it, so one shift per axis closes the gap. Example: frame left 50 and image left
        // 80 give dx -30.
        float dx = 0;
        float dy = 0;
        if (shown.left > cropRect.left) {
            dx = cropRect.left - shown.left;
        } else if (shown.right < cropRect.right) {
            dx = cropRect.right - shown.right;
        }
        if (shown.top > cropRect.top) {
            dy = cropRect.top - shown.top;
        } else if (shown.bottom < cropRect.bottom) {
            dy = cropRect.bottom - shown.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // The scale detector sees every event so it can follow a second finger.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch in progress, so zooming does not also
                // pan.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCropCovered();
                }
                // Updated even when not dragging, so the next drag step starts from the current
                // finger position without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Four rectangles dim everything outside the frame: full-width bands above and below it,
        // and side strips between them, so no area is painted twice.
        canvas.drawRect(0, 0, w, cropRect.top, overlayPaint);
        canvas.drawRect(0, cropRect.bottom, w, h, overlayPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, overlayPaint);
        // A stroke paint with the default width draws a hairline outline around the frame.
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        canvas.drawRect(cropRect, border);
    }

    /**
     * @return 取景框在旋转后图片上的比例位置；没有图片或视图未布局时为整张图
     */
    public ImageStatus getImageStatus() {
        // The defaults describe the whole image: left and top stay 0, right and bottom are 1.
        ImageStatus status = new ImageStatus();
        status.rotation = rotation;
        status.right = 1;
        status.bottom = 1;
        if (getDrawable() == null || cropRect.isEmpty()) {
            return status;
        }
        RectF shown = displayedRect();
        // Each bound is the frame edge's distance from the displayed image edge, divided by the
        // displayed size. With the fitImage example (image 900x1800 at left 50, top -100) this
        // gives 0, 0.3125, 1 and 0.6875.
        status.left = clamp((cropRect.left - shown.left) / shown.width());
        status.top = clamp((cropRect.top - shown.top) / shown.height());
        status.right = clamp((cropRect.right - shown.left) / shown.width());
        status.bottom = clamp((cropRect.bottom - shown.top) / shown.height());
        return status;
    }

    /**
     * Clamps to 0-1 to absorb float error at the edges.
     */
    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
