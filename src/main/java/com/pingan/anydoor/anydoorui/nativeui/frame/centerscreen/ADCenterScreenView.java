/*
 * Hosts the central plugin strip: a RedMsgGapView holder added to this FrameLayout, with a
 * CenterPluginFoldView inside it, pinned to the top or bottom edge according to ViewConfig.
 * Horizontal movement reaches the fold view in three ways: drags through scrollPluginBy, flings
 * through snapPlugin, and animated snaps through snapTo, whose Scroller is drained frame by frame
 * by computeScroll into scrollPluginTo. Each path passes the resulting position to the holder's
 * resetTo so its red-dot gaps follow the strip. onMeasure sets leftGap, which scrollPluginTo
 * clamps against. The view listens on EventBus from attach to detach, and visible-plugin reports
 * are posted back onto the view's own queue.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.configure.InitialConfig;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.utils.TalkingDataLogic;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;

import java.util.List;

/**
 * 中央插件区域，包括左右分别的红点小圆圈，还有中央的插件列表
 */

public class ADCenterScreenView extends FrameLayout {


    /**
     * -1 means no color has been recorded, and setCenterHolderBg(true) skips restoring while it
     * holds that value. It is set from the initial config in initView and by
     * setPluginViewHolderBgcolor.
     */
    private int holderBgColor = -1;

    /**
     * 插件区域的引力view
     */
    private CenterPluginFoldView pluginView;

    /**
     * 中央的view，主要负责左右红点的变化
     */
    private RedMsgGapView holderView;

    /**
     * 滚屏使用
     */
    private Scroller scroller;

    /**
     * Measured width minus pluginViewWidth, recomputed on every onMeasure and zero until the first
     * measure. scrollPluginTo subtracts it from the width to get the rightmost fold position.
     */
    private int leftGap = 0;

    /**
     * 插件view的宽度
     */
    private int pluginViewWidth = 0;

    /**
     * Time of the last report from a looping snapTo. Zero makes the next loop report at once.
     */
    private long lastTalkingTime;

    /**
     * Builds the holder and fold views at once, so both children exist from construction on.
     */
    public ADCenterScreenView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 更新mPluginView的Y轴坐标
     *
     * @param scrollY
     */
    public void setPluginScrollY(int scrollY) {
        // Applies the Y offset to the fold view itself and resets its horizontal scroll offset to
        // 0.
        if (pluginView != null) {
            pluginView.scrollTo(0, scrollY);
        }
    }

    public boolean hasPluginItems() {
        boolean has = false;
        if (pluginView != null) {
            // True once at least one child has been added, for example by updatePluginItems.
            has = pluginView.getChildCount() > 0;
        }
        return has;
    }

    /**
     * 将插件区域折叠到指定位置，位置限制在可滚动范围内
     *
     * @param deltaX 目标X位置
     * @param deltaY 目标Y位置
     */
    public void scrollPluginTo(final int deltaX, final int deltaY) {
        // The right bound is the width minus leftGap, which after onMeasure equals
        // pluginViewWidth; the left bound is minus the width. With a width of 1080 and a
        // pluginViewWidth of 900, a request of 1000 becomes 900 and a request of -1200 becomes
        // -1080.
        int rightMost = this.getWidth() - getLeftGap4Center();
        int leftMost = -this.getWidth();
        int position = deltaX;
        if (position > rightMost) {
            position = rightMost;
        } else if (position < leftMost) {
            position = leftMost;
        }
        // The holder receives the same clamped value, so its gaps track the fold exactly.
        pluginView.fold(position, deltaY);
        if (holderView != null) {
            holderView.resetTo(position);
        }
    }

    /**
     * 检测左右滑动区域是否滑动了
     *
     * @return
     */
    public boolean isPluginScrolled() {
        // Any nonzero horizontal offset of the fold view counts, in either direction.
        return pluginView.getScrollX() != 0;
    }

    /**
     * 横向滚屏
     *
     * @param deltaX The number of pixels to scroll by
     * @param deltaY The number of pixels to scroll by
     */
    public void scrollPluginBy(int deltaX, int deltaY) {
        if (this.pluginView != null) {
            this.pluginView.scrollBy(deltaX, deltaY);
            // The offset read back after scrollBy is passed on instead of the delta, so whatever
            // limit the fold view's scrolling applies is also what the holder sees.
            final int pluginViewScrollX = pluginView.getScrollX();

            Logger.d("ADCenterScrennView", "pluginViewScrollX = " + pluginViewScrollX);

            if (this.holderView != null) {
                this.holderView.resetTo(pluginViewScrollX);
            }

            // Every drag step queues a visible-plugin report of the scroller type.
            setTalkingData(TalkingDataLogic.TYPE_SCROLLER);
        }
    }

    public void setPluginViewHolderBgcolor(int color) {
        if (holderView != null) {
            holderView.setBackgroundColor(color);
            // The color is recorded only when the holder exists, so that a later
            // setCenterHolderBg(true) can restore it.
            holderBgColor = color;
        }
    }

    /**
     * 设置插件图标的点击事件
     *
     * @param flag
     */
    public void setPluginClickListener(boolean flag) {
        if (getPluginView() != null) {
            int i = 0;
            // Every child is cast to PluginItemView, and each item serves as its own click
            // listener when flag is true. The early return after index 6 limits the change to the
            // first seven children. With 10 items, for example, indexes 7 to 9 keep their previous
            // listener.
            final int childCount = getPluginView().getChildCount();
            for (; i < childCount; i++) {
                PluginItemView view = (PluginItemView) getPluginView().getChildAt(i);
                if (flag) {
                    view.setOnClickListener(view);
                } else {
                    view.setOnClickListener(null);
                }
                if (i > 5) {
                    return;
                }
            }
        }
    }

    public void setCenterHolderBg(boolean flag) {
        if (flag) {
            // false clears the holder to color 0, which is fully transparent; true restores the
            // recorded color unless none has been recorded.
            if (holderView != null && holderBgColor != -1) {
                holderView.setBackgroundColor(holderBgColor);
            }
        } else if (holderView != null) {
            holderView.setBackgroundColor(0);
        }
    }

    /**
     * 松手,加速滚屏
     *
     * @param velocityX
     * @param velocityY
     */
    public void snapPlugin(float velocityX, float velocityY) {
        if (this.pluginView == null) return;
        // Without overflow nothing is flung. Otherwise the holder is moved straight to the final X
        // returned by fling, before the fling has animated there.
        if (pluginView.hasOverflow()) {
            final int finalX = pluginView.fling(velocityX, velocityY);
            Logger.d("ADCenterScrennView", "finalX = " + finalX);
            if (holderView != null) {
                holderView.resetTo(finalX);
            }
        }
    }

    public boolean isPluginAtStart() {
        if (pluginView != null) {
            final int curScrollX = pluginView.getScrollX();
            Logger.d("ADCenterScrennView", "mPluginView.getScrollX() = " + curScrollX);
            // Offsets from 0 to 10 pixels count as the start, which tolerates a small leftover
            // offset; negative offsets do not count.
            return curScrollX < 11 && curScrollX >= 0;
        }
        return false;
    }

    public int getLeftGap4Center() {
        return this.leftGap;
    }

    public boolean abortPluginScroll() {
        // Returns true when there is no plugin view; otherwise it passes on the result of
        // stopScroll.
        return this.pluginView == null || pluginView.stopScroll();
    }

    public boolean isTouchOnHolder(float rawX, float rawY) {
        // Raw X is compared directly with the holder's bounds inside this view, while raw Y is
        // shifted by this view's top. Both this view and the holder must be visible.
        final int top = this.getTop();
        return this.getVisibility() == VISIBLE
                && holderView != null
                && holderView.getVisibility() == VISIBLE
                && rawX <= holderView.getRight()
                && rawX >= holderView.getLeft()
                && rawY <= (holderView.getBottom() + top)
                && rawY >= (top + holderView.getTop());
    }

    public void pausePluginView() {
        // Spring pause and resume apply only when the content overflows, the same condition
        // snapPlugin uses.
        if (pluginView != null && this.pluginView.hasOverflow()) {
            pluginView.pauseSpring();
        }
    }

    public void resumePluginView() {
        if (pluginView != null && this.pluginView.hasOverflow()) {
            pluginView.resumeSpring();
        }
    }

    public void setPluginViewOnScrollListener(CenterPluginFoldView.OnScrollListener scrollListener) {
        if (this.pluginView != null) {
            pluginView.setOnScrollListener(scrollListener);
        }
    }

    public void setPluginHolderGapListener(RedMsgGapView.OnGapDisplayListener listener) {
        if (this.holderView != null) {
            this.holderView.setOnGapDisplayListener(listener);
        }
    }

    public void shakeHolder() {
        if (holderView != null) {
            holderView.shakeRedMsgGap();
        }
    }

    /**
     * 当仅仅只有一个布局的时候，直接从holder中获取到布局即可
     *
     * @return
     */
    private CenterPluginFoldView getPluginView() {
        if (this.holderView != null) {
            // Returns the holder's first child as the fold view; initView adds pluginView to the
            // holder.
            return (CenterPluginFoldView) this.holderView.getChildAt(0);
        }
        return null;
    }

    /**
     * 像左滚屏,获取想要的效果
     */
    public void snapTo(final int position, int duration, final boolean autoRecenter, final boolean loop) {
        if (pluginView == null) return;

        // autoRecenter cancels any running fling and resets the fold view's scroll offset to (0,
        // 0) before the distance is measured.
        if (autoRecenter) {
            pluginView.abortFling();
            pluginView.scrollTo(0, 0);
        }

        Logger.d("ADCenterScrennView", "after snapTo, mPluginView.getScrollX() = "
                + pluginView.getScrollX());

        // The Scroller works in negated fold coordinates, which matches computeScroll passing
        // -currX to scrollPluginTo. For example, with a fold X of 0 and a position of 200, current
        // is 0 and displacement is 200. The scroller then runs from 0 to 200, the fold reaches
        // -200, and so current equals position at the end.
        int current = -pluginView.getFoldX();
        final int displacement = position - current;
        if (displacement == 0) {
            Logger.d("ADCenterScrennView", "No need to snapTo()!");
            return;
        }
        // Any negative duration falls back to 300 ms; zero is passed through unchanged.
        if (duration < 0) {
            duration = 300;
        }
        if (this.scroller != null) {
            this.scroller.startScroll(current, 0, displacement, 0, duration);
        }
        // invalidate starts the draw pass whose computeScroll steps the scroller.
        invalidate();

        if (loop) {
            long curTime = System.currentTimeMillis();
            // Looping snaps report at most once every 30 minutes (1,800,000 ms). Because abs is
            // used, a clock that moved backwards by that much also triggers a report.
            if (Math.abs(curTime - lastTalkingTime) >= 30 * 60 * 1000) {
                setTalkingData(TalkingDataLogic.TYPE_SCROLLER);
                lastTalkingTime = curTime;
            }
        }
    }

    public void resetTalkingTimer() {
        this.lastTalkingTime = 0;
    }

    public void updatePluginItems(List<PluginItemView> pluginItemViews) {
        Logger.d("ADCenterScrennView", "updatePluginView()  pluginItems="
                + (pluginItemViews == null ? "null" : pluginItemViews.size()));
        // A null or empty list leaves the existing items in place; otherwise all current children
        // are replaced in list order.
        if (null != pluginItemViews && 0 != pluginItemViews.size()) {
            if (pluginView == null) {
                Logger.d("ADCenterScrennView", "mPluginView is null. Cann't add any view!");
                return;
            }
            pluginView.removeAllViews();
            Logger.d("ADCenterScrennView", "mPluginView get childViewCount = " + pluginView.getChildCount());
            for (PluginItemView item : pluginItemViews) {
                pluginView.addView(item);
            }
        } else {
            Logger.d("ADCenterScrennView", "No pluginItem to add!");
        }
    }

    /**
     * eventBus发送到消息
     *
     * @param busEvent
     */
    public void onEventMainThread(PluginBusEvent busEvent) {
        int type = busEvent.getType();
        // Only the undisplayed-message update event resets the holder; all other PluginBusEvent
        // types are ignored.
        if (type == PluginBusEvent.EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE && holderView != null) {
            holderView.reset();
        }
    }


    private int[] getScrollRange() {
        // In single-line mode offsets run only from minus the width to 0; otherwise they run up to
        // plus the width.
        if (ViewConfig.getInstance().getSingleLine()) {
            return new int[]{-this.getWidth(), 0};
        }
        return new int[]{-this.getWidth(), this.getWidth()};
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps this view's own scroll, then mirrors it onto the fold view with the sign flipped.
        // For example, x = -300 folds the plugin view to 300.
        final int[] range = getScrollRange();
        if (x < range[0]) x = range[0];
        if (x > range[1]) x = range[1];
        super.scrollTo(x, y);
        if (pluginView != null) {
            if (!ViewConfig.getInstance().getSingleLine() || getScrollX() <= 0)
                pluginView.fold(-x, y);
        }
    }

    @Override
    public void computeScroll() {
        final Scroller s = this.scroller;
        // While the snapTo Scroller is running, each frame negates its current X back into fold
        // coordinates and asks for another frame. Once computeScrollOffset returns false the loop
        // stops.
        if (s != null && s.computeScrollOffset()) {
            scrollPluginTo(-s.getCurrX(), s.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure supplies the measured width that leftGap needs. The children are then
        // measured again with margins, and the final size comes from the default sizes of the
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // For example, a measured width of 1080 and a pluginViewWidth of 900 give a leftGap of
        // 180.
        this.leftGap = getMeasuredWidth() - this.pluginViewWidth;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached, so onEventMainThread receives events until detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    private synchronized void setTalkingData(final int type) {
        // Posted rather than run inline, so the report runs on the UI thread after the current
        // call has returned and reads the fold view's state at that point.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (pluginView != null) {
                    pluginView.reportVisiblePlugins(type);
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param context
     */
    private void initView(Context context) {
        // Accelerate-decelerate easing shapes the snapTo animation.
        this.scroller = new Scroller(this.getContext(), new AccelerateDecelerateInterpolator());
        final boolean isPostionTop = ViewConfig.getInstance().isPostionTop();
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = (isPostionTop ? Gravity.TOP : Gravity.BOTTOM);
        // One device model uses its own width dimension; every other model uses the default
        // dimension.
        if (Build.MODEL.equals("MI NOTE Pro")) {
            pluginViewWidth = (int) context.getResources().getDimension(R.dimen.rym_pcenter_width_for_xiaomi);
        } else {
            pluginViewWidth = (int) context.getResources().getDimension(R.dimen.rym_pcenter_width);
        }
        if (pluginView == null) {
            pluginView = new CenterPluginFoldView(context);
        }
        // Clipping is turned off on both views so that children can draw outside their parent's
        // bounds.
        pluginView.setClipToPadding(false);
        pluginView.setClipChildren(false);
        if (holderView == null) {
            this.holderView = new RedMsgGapView(context);
        }
        this.holderBgColor = InitialConfig.getInstance().getShadeColor();
        this.holderView.setBackgroundColor(this.holderBgColor);
        holderView.setClipToPadding(false);
        holderView.setClipChildren(false);
        // getPluginView relies on this nesting of the fold view inside the holder.
        holderView.addView(pluginView);
        this.addView(holderView, lp);
        holderView.reset();
    }
}
