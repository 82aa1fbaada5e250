/*
 * Horizontal scroll container that adds a rubber-band pull at both ends. While the scroll position
 * sits at either edge, finger moves shift the single child by half the move distance through
 * layout(). Before the first shift the child's original bounds are saved. On release, springBack
 * animates the child back and restores those bounds. originalBounds also serves as the "child is
 * displaced" flag, and dragEnabled blocks drag handling while the return animation runs.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 分享动画滚动容器,用于分享动画时拖拽控件在横向方向上弹跳动画(仿微信动画效果).
 */
public class PAShareScrollView extends HorizontalScrollView {
    private Rect originalBounds = new Rect();//水平容器原始边界RECT
    private boolean dragEnabled = true;//移动的标记
    /**
     * Zero means no previous touch point; it is reset on ACTION_UP.
     */
    private float lastTouchX = 0;
    private View contentView;

    public PAShareScrollView(Context context) {
        super(context);
    }

    public PAShareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is moved. With no child, contentView stays null and touches just
        // scroll.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);//获取内容容器
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleDrag(ev);//移动容器
        return super.onTouchEvent(ev);
    }

    /**
     * 移动容器
     *
     * @param ev
     */
    private void handleDrag(MotionEvent ev) {
        // Stays false during the spring-back animation, so drags then get no rubber-band handling.
        if (!dragEnabled) return;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // With no previous point the current x is used, so the first move after reset has
                // a delta of 0.
                float touchX = lastTouchX == 0f ? ev.getX() : lastTouchX;
                float x = ev.getX();
                int delta = (int) (touchX - x);//计算X轴坐标偏移量变量
                lastTouchX = x;
                if (!isAtEdge()) {//如果不到极限位置,就执行一般滑动处理
                    super.onTouchEvent(ev);
                    break;
                }
                /**
                 * 当分享布局滑动到两端极限处时,将拖动事件处理成移动控件而不是滚动，实现仿微信的橡皮筋效果
                 */

                /* 保存原始边界情况 */
                if (originalBounds.isEmpty()) {
                    // Saved only once per pull, so the restore returns to the position before the
                    // pull and not to an intermediate one.
                    originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                }
                // Integer division halves the delta, so a 1 px move does not shift the child at
                // all.
                contentView.layout(contentView.getLeft() - delta / 2, contentView.getTop(), contentView.getRight() - delta / 2, contentView.getBottom());
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = 0f;
                // A spring-back runs only if the child was actually moved during this gesture.
                if (hasSavedBounds()) {
                    springBack();
                }
                super.onTouchEvent(ev);
                break;
        }
    }

    /**
     * 松开手指,控件回弹动画
     */
    private void springBack() {
        // Animates horizontally by -left, toward a left edge of 0, and vertically back to the
        // saved top, over 200 ms.
        TranslateAnimation translateAnimationX = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -contentView.getLeft(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, originalBounds.top - contentView.getTop());
        translateAnimationX.setDuration(200);
        translateAnimationX.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                dragEnabled = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                contentView.clearAnimation();
                // The final position is set through layout() because the TranslateAnimation alone
                // does not move the view's real bounds.
                contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                // Emptying the rect makes hasSavedBounds false and lets the next pull save fresh
                // bounds.
                originalBounds.setEmpty();//设置为空
                dragEnabled = true;
            }
        });

        contentView.startAnimation(translateAnimationX);
    }

    private boolean hasSavedBounds() {
        return !originalBounds.isEmpty();
    }

    private boolean isAtEdge() {
        // offset is the largest scroll position: a 900 px child in a 600 px view gives 300. A
        // narrower child makes offset negative, so only scrollX 0 counts as an edge.
        int offset = contentView.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        if (scrollX == 0 || scrollX == offset) {
            return true;
        }
        return false;
    }

}
