/*
 * Shifts its content horizontally between 0 and -redIconGap, the sum of an arc width and half the
 * largest red icon size, both read from dimension resources. shakeRedMsgGap starts a 1000 ms
 * bounce scroll from 0 to -redIconGap, which computeScroll advances frame by frame. reset jumps
 * straight back to 0, aborting any running animation. scrollTo clamps every move to that range,
 * and a listener is told when scrollGapTo lands exactly on -redIconGap.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen;

import android.content.Context;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.library.hflog.Logger;

public class RedMsgGapView extends LinearLayout {

    private Scroller scroller; // 滚动计算辅助

    private int redIconGap = 0;

    private OnGapDisplayListener gapListener;

    public RedMsgGapView(Context context) {
        super(context);
        init(context);
    }

    public void reset() {
        scrollGapTo(0, 0);
    }

    public void resetTo(int pos) {
        scrollGapTo(0, 0);
    }

    public void setOnGapDisplayListener(OnGapDisplayListener listener) {
        gapListener = listener;
    }

    public void shakeRedMsgGap() {
        if (scroller == null)return;
        // Requests made while an animation is still running are ignored.
        if (!scroller.isFinished())return;
        Logger.i("CenterPluginView", "shakeRedMsgGap, scrollX = " + getScrollX() + ", mRedIconGap = " + redIconGap);
        // The shake always starts from 0, whatever the current scroll, and ends at -redIconGap;
        // postInvalidate triggers the first computeScroll.
        scroller.startScroll(0, 0, -redIconGap, 0, 1000);
        postInvalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        int[] range = getScrollRange();
        if (x < range[0]) {
            x = range[0];
        }
        if (x > range[1]) {
            x = range[1];
        }
        // 位置未变化时不重复滚动
        if (x == getScrollX()) {
            return;
        }
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                Logger.d("CenterPluginView", "mScroller.computeScrollOffset() = " + scroller.computeScrollOffset());
                Logger.d("CenterPluginView", "mScroller.getCurrX() = " + scroller.getCurrX());
                // Each frame moves to the scroller's position, clamped by scrollTo, and requests
                // another frame until the scroller finishes.
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }
    }

    private void scrollGapTo(int dx, int dy) {
        int sx = getScrollX();
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Any running animation is aborted first, then the call returns if already at dx; reset
        // passes 0, so it never fires the listener.
        if (sx == dx) {
            return;
        }
        scrollTo(dx, 0);
        if(gapListener != null){
            if(dx == -redIconGap){
                gapListener.onGapReached();
            }
        }
    }

    /**
     * From -redIconGap, the shake's end, to 0; scrollTo clamps x to this range and returns when
     * already there.
     */
    private int[] getScrollRange() {
        int[] range = new int[2];
        range[0] = -redIconGap;
        range[1] = 0;
        return range;
    }

    private void init(Context context) {
        int arcWidth = (int)(context.getResources().getDimension(R.dimen.rym_pcenter_arc_out_width));
        int redIconRadius = (int)(context.getResources().getDimension(R.dimen.rym_redmsgicon_max_size)) / 2;
        // Example: an arc width of 40 px and a largest icon size of 24 px give a gap of 40 + 12 =
        // 52 px.
        redIconGap = arcWidth + redIconRadius;
        if (scroller == null) {
            BounceInterpolator bounceInterpolator = new BounceInterpolator();
            scroller = new Scroller(getContext(), bounceInterpolator);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int index = 0; index < count; ++index) {
            View childView = getChildAt(index);
            // Children are measured a second time with margins after the LinearLayout pass.
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    } // end of method onMeasure

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    } // end of method onLayout

    public interface OnGapDisplayListener {
        void onGapReached();
    }
}
